package com.obmelio.obmelioRemote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.obmelio.obmelioRemote.common.IConst;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.ReceiverStandIn;

/**
 * The host's part, shared by the start command and the tests: what an installed phone would give
 * the app under Robolectric.
 */
public final class Host {

	private Host() {
	}

	/**
	 * Grants the manifest's Wi-Fi permissions, as an installer would, and turns off the SDK 35
	 * sandbox-activity flag that LocalActivityManager trips over under Robolectric.
	 */
	public static void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE,
				android.Manifest.permission.CHANGE_WIFI_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
		// Swaps the static FEATURE_FLAGS for a fake by reflection, with the sandbox flag off, so
		// activities built afterwards read the fake.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
	}

	/**
	 * Points the app's receiver setting at host:port.
	 */
	public static void setReceiver(final String host, final int port) {
		// commit() writes synchronously, so the app sees the address as soon as this returns.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(IConst.C_IpAddress, host).putInt(App.C_Port, port).commit();
	}

	/**
	 * Runs the main looper, letting other threads post to it, until done holds or timeoutMs
	 * passes; returns done's last answer.
	 */
	public static boolean runUntil(final BooleanSupplier done, final long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each round advances the main looper's clock by 50 ms and runs what is due, then
			// sleeps 20 ms of real time so socket threads can post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Checks once more after the loop, so a condition that became true in the last round still
		// counts.
		return done.getAsBoolean();
	}

	/**
	 * Starts the receiver stand-in with a device file on a free port and points the app at it.
	 */
	public static ReceiverStandIn startReceiver(final String deviceFile) throws Exception {
		// The 0 is what yields the free port read back with getPort; the device file is read as
		// UTF-8 text.
		ReceiverStandIn receiver = new ReceiverStandIn(0,
				new String(Files.readAllBytes(Paths.get(deviceFile)), StandardCharsets.UTF_8));
		setReceiver("127.0.0.1", receiver.getPort());
		return receiver;
	}

	/**
	 * Waits until the stand-in has received message count times.
	 */
	public static boolean received(final ReceiverStandIn receiver, final String message, final int count)
			throws InterruptedException {
		// Counts exact matches, so a count of 2 waits for the second copy of the message; the
		// timeout is 5 s.
		return runUntil(() -> receiver.received().stream().filter(message::equals).count() >= count, 5000);
	}

	/**
	 * Connects the app to the stand-in and waits for its description.
	 */
	public static boolean connect(final ReceiverStandIn receiver) throws InterruptedException {
		App app = (App) RuntimeEnvironment.getApplication();
		app.connect();
		return received(receiver, "!1NRIQSTN", 1)
				&& runUntil(() -> !app.getDescription().getZones().isEmpty(), 5000);
	}

	/**
	 * Every view of that type under root, root included, in tree order.
	 */
	public static <T extends View> List<T> find(final View root, final Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Root is checked before its children, giving depth-first pre-order; asking for TextView
		// also returns subclasses such as EditText and Button.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * Clicks the first view under root whose text is text.
	 */
	public static boolean clickText(final View root, final String text) {
		for (TextView view : find(root, TextView.class)) {
			// The whole text must match exactly; visibility is not checked, so a hidden view can
			// be clicked.
			if (text.equals(view.getText().toString())) {
				view.performClick();
				return true;
			}
		}
		return false;
	}
}
