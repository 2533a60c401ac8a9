/*
 * Holds app-wide state as a singleton that onCreate sets, and owns the single TCP link to the
 * receiver. Sends run one at a time on the mSender thread. There, getConnection reuses mSocket or
 * opens a new socket, starts a reader thread for it and asks for the NRI description. The reader
 * parses each eISCP packet, and post hands the command and parameter to the main thread, where an
 * NRI reply replaces mDescription and the current ActivityBase gets the message. A read or write
 * failure, or a connectivity broadcast, closes the socket and clears mSocket, so the next send
 * reconnects.
 */
package com.obmelio.obmelioRemote;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.QBXModel.UiContext;
import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.DeviceDescriptionFromVCR;
import com.obmelio.obmelioRemote.model.MachineInfo;
import com.obmelio.obmelioRemote.model.entity.FunctionEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the wizard's state, and the link to the receiver. The receiver's address is a
 * setting (IConst.C_IpAddress and "Port" in the default preferences). Packets go out on one
 * sender thread, which connects when needed; a reader thread per connection hands each message,
 * on the UI thread, to the ActivityBase on screen.
 */
public class App extends Application {
	/** for log */
	private static final String TAG = "App";
	/**
	 * Preference key for the receiver's port; DEFAULT_PORT applies when the key is unset.
	 */
	public static final String C_Port = "Port";
	public static final int DEFAULT_PORT = 60128;

	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	private static App sInstance = null;
	public static InputMethodManager imm = null;

	/** The setup wizard's step and buttons. */
	public UiContext mUi = new UiContext();
	/** The SSID the wizard asked the phone to join; empty until one is picked. */
	public String mSSID = "";
	/** The network the phone was on when the wizard listed the device's networks. */
	public WifiConfiguration wifiRecord = null;
	public boolean mIsUpgradeing = false;

	/** Drops the link on a network change, so the next send connects again. */
	public final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// closeSocket clears mSocket only if it still holds the socket read here. Closing the
			// socket also makes its reader thread's next read fail.
			closeSocket(mSocket);
		}
	};

	/**
	 * A single thread, so packets leave in the order writeSocket was called, and only one
	 * connection attempt can run at a time.
	 */
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();
	/**
	 * Brings the reader's messages to the main thread, where mDescription and mCurrentActivity are
	 * used.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * volatile because the sender, reader and main threads all read or clear it; null means not
	 * connected.
	 */
	private volatile Socket mSocket = null;
	/**
	 * Replaced on the main thread by each NRI reply; until the first reply it holds the defaults.
	 */
	private DeviceDescriptionFromVCR mDescription = new DeviceDescriptionFromVCR("");
	private ActivityBase mCurrentActivity = null;
	/**
	 * The control page shown and the main page, stored by ControlActivity.showPage.
	 */
	private int mCtrlScrPage = 0;
	private int mCtrlScrMainPage = 0;

	public static App getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so helpers such as AppUtility.getApp can reach the app.
		sInstance = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registered for the app's whole life, so every connectivity change drops the link.
		registerReceiver(mWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public int getAppWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getAppHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * WifiInfo keeps the address as a little-endian int: the low byte is the first part.
	 */
	public String intToIp(final int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * A model type that is a year after 2012.
	 */
	public boolean IsNewModel(final String modelType) {
		MutableInt year = new MutableInt();
		// "2016" parses to 2016 and gives true. "2012", blank text or text that is not a number
		// gives false, because a failed parse skips the year test.
		return StringUtility.tryParseInt(modelType, 10, year) && year.getValue() > 2012;
	}

	//
	// Settings and the receiver's description
	//

	private SharedPreferences getSettings() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public String getIpAddress() {
		// An unset address reads as empty, which isExistsConnectionInfo treats as no address.
		return getSettings().getString(IConst.C_IpAddress, "");
	}

	public boolean isExistsConnectionInfo() {
		return !StringUtility.isNullOrEmpty(getIpAddress());
	}

	public DeviceDescriptionFromVCR getDescription() {
		return mDescription;
	}

	public ControlInfo getControlInfo() {
		// Reads through the current mDescription, so after an NRI reply callers get the new
		// values.
		return mDescription.getControlInfo();
	}

	public MachineInfo getMachine() {
		return mDescription.getMachine();
	}

	public FunctionEntity[] getFunctions() {
		// Returns a new array on each call, so changes to it do not reach the description's list.
		return Utility.toArray(FunctionEntity.class, mDescription.getFunctions());
	}

	public int getCtrlScrPage() {
		return mCtrlScrPage;
	}

	public int getCtrlScrMainPage() {
		return mCtrlScrMainPage;
	}

	public void setCtrlScrPage(final int page, final int mainPage) {
		// Stored on the app so that the page shown survives ControlActivity rebuilding its pages.
		mCtrlScrPage = page;
		mCtrlScrMainPage = mainPage;
	}

	/**
	 * Called by an ActivityBase as it comes on screen (activity) and leaves it (null).
	 */
	public void setCurrentActivity(final ActivityBase activity) {
		mCurrentActivity = activity;
	}

	public ActivityBase getCurrentActivity() {
		return mCurrentActivity;
	}

	//
	// The receiver link
	//

	/**
	 * Connects in the background, when not connected yet, so the receiver's description arrives.
	 */
	public void connect() {
		// Runs on mSender, so it is ordered with writes and never opens a second link while one is
		// being opened; a failure is only logged.
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					getConnection();
				} catch (IOException e) {
					Logger.e(TAG, "cannot connect: " + e);
				}
			}
		});
	}

	public void writeSocket(final ByteBuffer buf) {
		writeSocket(buf, true);
	}

	/**
	 * Sends a packet made by ISCPFactory, connecting first when needed.
	 * @param vibrate true to vibrate with IConst.VIBRAT_PATTERN first, as a button press does
	 */
	public void writeSocket(final ByteBuffer buf, final boolean vibrate) {
		// Vibrates on the calling thread before the packet is queued, so the feedback does not
		// wait for a connection.
		if (vibrate) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(IConst.VIBRAT_PATTERN, -1);
		}
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				Socket socket = null;
				try {
					socket = getConnection();
					// Writes from position for the remaining bytes without moving the buffer's
					// position; buf.array() needs a heap buffer, which ISCPFactory's allocate
					// gives.
					socket.getOutputStream().write(buf.array(), buf.position(), buf.remaining());
				} catch (IOException e) {
					Logger.e(TAG, "cannot send: " + e);
					// socket is still null when getConnection itself failed, and closeSocket then
					// does nothing. Otherwise the broken link is dropped so that the next send
					// reconnects.
					closeSocket(socket);
				}
			}
		});
	}

	/**
	 * Runs on the sender thread. A new connection is tried IConst.SO_CONN_TRY_CNT times, gets its
	 * reader, and asks the receiver for its description (NRI).
	 */
	private Socket getConnection() throws IOException {
		// Read once into a local, because other threads may clear mSocket in the meantime.
		Socket socket = mSocket;
		if (socket != null) {
			return socket;
		}
		// With no saved address there is nothing to dial, and connect or writeSocket log this
		// error.
		if (!isExistsConnectionInfo()) {
			throw new IOException("no receiver address is set");
		}
		IOException fault = null;
		// Stops at the first success; if every attempt fails, the last attempt's error is rethrown
		// below.
		for (int i = 0; i < IConst.SO_CONN_TRY_CNT && socket == null; i++) {
			Socket trial = new Socket();
			try {
				// The address and port are read from the settings on each attempt, and
				// SO_CONN_TIMEOUT is the connect timeout in milliseconds, as Socket.connect takes
				// it.
				trial.connect(new InetSocketAddress(getIpAddress(), getSettings().getInt(C_Port, DEFAULT_PORT)),
						IConst.SO_CONN_TIMEOUT);
				socket = trial;
			} catch (IOException e) {
				// A new Socket is made for each attempt, so each failed one is closed here.
				trial.close();
				fault = e;
			}
		}
		if (socket == null) {
			throw fault;
		}
		// Published before the reader starts and the NRI query goes out, so a reply, or a failure
		// in the reader, finds this socket in mSocket.
		mSocket = socket;
		startReader(socket);
		// Asks for the description as soon as the link opens; post turns the reply into the new
		// mDescription.
		ByteBuffer buf = ISCPFactory.makeISCPPacket("NRI", "QSTN");
		socket.getOutputStream().write(buf.array(), buf.position(), buf.remaining());
		return socket;
	}

	private void closeSocket(final Socket socket) {
		if (socket == null) {
			return;
		}
		// Only the current link clears mSocket, so an older socket closed late cannot drop a newer
		// one.
		if (mSocket == socket) {
			mSocket = null;
		}
		try {
			socket.close();
		} catch (IOException e) {
			Logger.e(TAG, "cannot close: " + e);
		}
	}

	/**
	 * Takes the receiver's eISCP packets apart: a header ("ISCP", header size, data size, version),
	 * then "!" + unit code + 3-letter command + parameter, ended by EOF, CR or LF.
	 */
	private void startReader(final Socket socket) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					byte[] header = new byte[ISCPFactory.HEADER_SIZE];
					// Loops until a read fails. readFully throws EOFException when the stream
					// ends, which ends the thread through the catch.
					for (;;) {
						in.readFully(header);
						// Any other first four bytes mean the stream is out of step, and the link
						// is dropped.
						if (!new String(header, 0, 4, StandardCharsets.US_ASCII).equals("ISCP")) {
							throw new IOException("not an eISCP packet");
						}
						ByteBuffer hb = ByteBuffer.wrap(header);
						// The header size comes from bytes 4 to 7, big-endian as ByteBuffer reads
						// by default. A size of 16 skips nothing, and any larger header's extra
						// bytes are skipped.
						in.skipBytes(hb.getInt(4) - ISCPFactory.HEADER_SIZE);
						// The data size comes from bytes 8 to 11, and the whole message is read
						// before it is parsed.
						byte[] data = new byte[hb.getInt(8)];
						in.readFully(data);
						String msg = new String(data, StandardCharsets.UTF_8);
						int end = msg.length();
						while (end > 0 && "\u001a\r\n".indexOf(msg.charAt(end - 1)) >= 0) {
							end--;
						}
						// Needs "!", a unit code character and a 3-letter command. "!1PWR01" posts
						// cmd "PWR" and param "01", and the unit code at index 1 is passed over.
						if (end >= 5 && msg.charAt(0) == '!') {
							post(msg.substring(2, 5), msg.substring(5, end));
						}
					}
				} catch (IOException e) {
					// The link is closed when a read fails; closeSocket clears mSocket only if
					// this socket is still the current link.
					closeSocket(socket);
				}
			}
		}, "iscp-reader").start();
	}

	/**
	 * Handler runs posts in order on the main thread, so messages reach screens in the order they
	 * arrived.
	 */
	private void post(final String cmd, final String param) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The NRI reply is the receiver's description, kept whatever screen is in front.
				if (cmd.equals("NRI")) {
					mDescription = new DeviceDescriptionFromVCR(param);
				}
				// Null between screens, and the message is then dropped.
				if (mCurrentActivity != null) {
					mCurrentActivity.onEconMessage(cmd, param);
				}
			}
		});
	}
}
