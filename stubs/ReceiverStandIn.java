package stubs;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the network AV receiver, which is a device and is not rebuilt here. It listens on
 * this machine only, speaks eISCP, prints every message the app sends (as "!1OSDMENU"), answers
 * NRIQSTN with an NRI message holding its device file, and sends each line typed on its standard
 * input to the app as a message (for example a POP line with popup XML).
 *
 * Run: java stubs/ReceiverStandIn.java [port, default 60128] [device file, default stubs/device.xml]
 */
public class ReceiverStandIn implements Closeable {
	private static final int HEADER_SIZE = 16;

	private final ServerSocket mServer;
	private final String mDevice;
	private final List<String> mReceived = new CopyOnWriteArrayList<String>();
	private final List<Socket> mClients = new CopyOnWriteArrayList<Socket>();

	/**
	 * Starts listening on 127.0.0.1; port 0 takes any free port (see getPort).
	 */
	public ReceiverStandIn(final int port, final String device) throws IOException {
		mServer = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		mDevice = device;
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (;;) {
						final Socket client = mServer.accept();
						mClients.add(client);
						Thread reader = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(client);
							}
						}, "stand-in-client");
						reader.setDaemon(true);
						reader.start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		}, "stand-in-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	/**
	 * Every message received so far, in order, as "!1OSDMENU".
	 */
	public List<String> received() {
		return new ArrayList<String>(mReceived);
	}

	/**
	 * Sends "!1" + message to every connected app, ended as the receiver ends them (EOF CR LF).
	 */
	public void send(final String message) throws IOException {
		byte[] data = ("!1" + message + "\u001a\r\n").getBytes(StandardCharsets.UTF_8);
		ByteBuffer buf = ByteBuffer.allocate(HEADER_SIZE + data.length);
		buf.put("ISCP".getBytes(StandardCharsets.US_ASCII)).putInt(HEADER_SIZE).putInt(data.length);
		buf.put((byte) 1).put(new byte[3]).put(data);
		for (Socket client : mClients) {
			OutputStream out = client.getOutputStream();
			synchronized (client) {
				out.write(buf.array());
				out.flush();
			}
		}
	}

	private void serve(final Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] header = new byte[HEADER_SIZE];
			for (;;) {
				in.readFully(header);
				ByteBuffer hb = ByteBuffer.wrap(header);
				if (!new String(header, 0, 4, StandardCharsets.US_ASCII).equals("ISCP")) {
					throw new IOException("not an eISCP packet");
				}
				in.skipBytes(hb.getInt(4) - HEADER_SIZE);
				byte[] data = new byte[hb.getInt(8)];
				in.readFully(data);
				String msg = new String(data, StandardCharsets.UTF_8).replaceAll("[\u001a\r\n]+$", "");
				System.out.println(msg);
				mReceived.add(msg);
				if (msg.length() > 2 && msg.substring(2).equals("NRIQSTN")) {
					send("NRI" + mDevice);
				}
			}
		} catch (IOException e) {
			mClients.remove(client);
		}
	}

	@Override
	public void close() throws IOException {
		mServer.close();
		for (Socket client : mClients) {
			client.close();
		}
	}

	public static void main(final String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 60128;
		String device = new String(Files.readAllBytes(Paths.get(args.length > 1 ? args[1] : "stubs/device.xml")),
				StandardCharsets.UTF_8);
		ReceiverStandIn standIn = new ReceiverStandIn(port, device);
		System.out.println("receiver stand-in on 127.0.0.1:" + standIn.getPort());
		Scanner lines = new Scanner(System.in, "UTF-8");
		while (lines.hasNextLine()) {
			standIn.send(lines.nextLine());
		}
	}
}
