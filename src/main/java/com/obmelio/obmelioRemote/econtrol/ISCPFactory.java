/*
 * Builds outgoing eISCP packets in one heap ByteBuffer, header first and message after, and names
 * the fixed OSD packets the screens send. App writes these packets and reads replies using the
 * same HEADER_SIZE.
 */
package com.obmelio.obmelioRemote.econtrol;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Builds eISCP packets: "ISCP", header size 16, data size, version 1 and three reserved bytes,
 * then the message "!" + unit code + command + parameter + CR.
 */
public final class ISCPFactory {
	/** Bytes of the eISCP header, before the message. */
	public static final int HEADER_SIZE = 16;
	private static final byte VERSION = 1;

	private ISCPFactory() {
	}

	/**
	 * A packet for unit code "1", the parameter in UTF-8.
	 */
	public static ByteBuffer makeISCPPacket(final String cmd, final String param) {
		return makeISCPPacket("1", cmd, param, "UTF-8");
	}

	/**
	 * The returned buffer is ready to read: position 0, limit at the packet's end.
	 */
	public static ByteBuffer makeISCPPacket(final String unitCode, final String cmd,
			final String param, final String encoding) {
		// The encoding applies to the whole message, and CR ends it.
		byte[] data = ("!" + unitCode + cmd + param + "\r").getBytes(Charset.forName(encoding));
		ByteBuffer buf = ByteBuffer.allocate(HEADER_SIZE + data.length);
		buf.put("ISCP".getBytes(StandardCharsets.US_ASCII));
		// Header size and data size are written big-endian, ByteBuffer's default order.
		buf.putInt(HEADER_SIZE);
		// For OSD MENU the message "!1OSDMENU\r" is 10 bytes, so the packet is 16 + 10 = 26 bytes.
		buf.putInt(data.length);
		buf.put(VERSION);
		// Three zero bytes complete the 16-byte header: 4 + 4 + 4 + 1 + 3.
		buf.put(new byte[3]);
		buf.put(data);
		// flip sets the limit to the end and the position to 0, which is what writeSocket reads
		// from.
		buf.flip();
		return buf;
	}

	public static ByteBuffer makePacketOSD_MENU() {
		return makeISCPPacket("OSD", "MENU");
	}

	public static ByteBuffer makePacketOSD_QSETUP() {
		return makeISCPPacket("OSD", "QUICK");
	}

	public static ByteBuffer makePacketOSD_HOME() {
		return makeISCPPacket("OSD", "HOME");
	}

	public static ByteBuffer makePacketOSD_EXIT() {
		return makeISCPPacket("OSD", "EXIT");
	}
}
