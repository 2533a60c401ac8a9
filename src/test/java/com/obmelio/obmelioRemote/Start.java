/*
 * Runs one screen of the app under Robolectric and prints what it shows; it is a manual tool run
 * through the test runner and asserts nothing. It sets up the host, connects App to the configured
 * receiver and waits up to 3 s for zones, then builds the named activity and lets it run. Presses
 * are replayed in order: each tries the dialog in front first, then the screen, and follows any
 * activity the press started. The final view tree of the screen and of a showing dialog goes to
 * standard output.
 */
package com.obmelio.obmelioRemote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host: `mvn -q test -Dtest=Start -Dactivity=MusicGroupActivity`
 * (or QBXActivityMain, or another screen of view.activity), with -Dreceiver=host and -Dport=N for
 * the receiver setting (default this machine, 60128). It runs the screen for -Dseconds=N (3),
 * presses what -Dpress=a,b names (a view's id or text; a screen it starts comes in front, as on
 * a phone), and prints each visible view of the screen and of a dialog in front.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.setUp();
		// Integer.getInteger reads a system property, so -Dport applies here, falling back to
		// App.DEFAULT_PORT.
		Host.setReceiver(System.getProperty("receiver", "127.0.0.1"), Integer.getInteger("port", App.DEFAULT_PORT));
		App app = (App) org.robolectric.RuntimeEnvironment.getApplication();
		app.connect();
		// The result of this wait is ignored, so the screen still runs without a receiver; a
		// missing one only costs 3 s.
		Host.runUntil(() -> !app.getDescription().getZones().isEmpty(), 3000);
		String name = System.getProperty("activity", "MusicGroupActivity");
		// QBXActivityMain lives in its own package; every other name is looked up under
		// view.activity, and an unknown name throws ClassNotFoundException.
		Class<?> type = Class.forName(name.equals("QBXActivityMain") ? "com.obmelio.obmelioRemote.QBXActivity.QBXActivityMain"
				: "com.obmelio.obmelioRemote.view.activity." + name);
		Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
		long runMs = Integer.getInteger("seconds", 3) * 1000L;
		// A condition that never holds turns runUntil into a plain timed run of the looper.
		Host.runUntil(() -> false, runMs);
		// An empty -Dpress splits into one empty string, which the check below skips.
		for (String press : System.getProperty("press", "").split(",")) {
			if (press.isEmpty()) {
				continue;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A showing dialog takes the press first, since it covers the screen; getLatestDialog
			// may return one already dismissed, which is why isShowing is checked.
			boolean pressed = dialog != null && dialog.isShowing() && press(dialog.getWindow().getDecorView(), press, activity);
			if (!pressed && !press(activity.getWindow().getDecorView(), press, activity)) {
				System.out.println("== nothing to press: " + press);
			}
			// Builds the started activity with its own intent so its extras arrive; it then
			// becomes the screen later presses and the printout use. Only one started activity per
			// press is followed.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			Host.runUntil(() -> false, 1000);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
		print(activity.getWindow().getDecorView(), activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== in front, a dialog:");
			print(dialog.getWindow().getDecorView(), activity);
		}
	}

	private static String idName(final View view, final Activity activity) {
		// Views without a positive id print as "-".
		return view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "-";
	}

	/** Clicks the first visible view under root whose id or text is name. */
	private static boolean press(final View root, final String name, final Activity activity) {
		// Hidden subtrees are skipped entirely.
		if (!root.isShown()) {
			return false;
		}
		// Ids match by resource entry name and texts match exactly; contentEquals also accepts
		// spanned text.
		if (name.equals(idName(root, activity))
				|| (root instanceof TextView && name.contentEquals(((TextView) root).getText()))) {
			// Rows of an AdapterView get an item click with their position and id, which reaches
			// the adapter's item listener; performClick on the row would not.
			if (root.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) root.getParent();
				int position = list.getPositionForView(root);
				list.performItemClick(root, position, list.getItemIdAtPosition(position));
			} else {
				root.performClick();
			}
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (press(((ViewGroup) root).getChildAt(i), name, activity)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void print(final View view, final Activity activity) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without text show their content description instead, so image buttons that have
		// one still get a label.
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		// Layouts without an id are left out of the listing, but their children still print.
		if (!(view instanceof ViewGroup) || view.getId() > 0) {
			System.out.println(idName(view, activity) + "  " + view.getClass().getSimpleName() + (text != null ? "  \"" + text + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
