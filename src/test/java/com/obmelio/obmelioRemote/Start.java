package com.obmelio.obmelioRemote;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: `mvn -q test -Dtest=Start -Dactivity=MusicGroupActivity`
 * (or QBXActivityMain), with -Dreceiver=host and -Dport=N for the receiver setting (default this
 * machine, 60128). It runs the screen for a few seconds and prints each visible view.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.setUp();
		Host.setReceiver(System.getProperty("receiver", "127.0.0.1"), Integer.getInteger("port", App.DEFAULT_PORT));
		String name = System.getProperty("activity", "MusicGroupActivity");
		Class<?> type = Class.forName(name.equals("QBXActivityMain") ? "com.obmelio.obmelioRemote.QBXActivity.QBXActivityMain"
				: "com.obmelio.obmelioRemote.view.activity." + name);
		Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
		Host.runUntil(() -> false, Integer.getInteger("seconds", 3) * 1000L);
		System.out.println("== " + name + " shows:");
		print(activity.getWindow().getDecorView(), activity);
	}

	private static void print(final View view, final Activity activity) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "-";
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		if (!(view instanceof ViewGroup) || view.getId() > 0) {
			System.out.println(id + "  " + view.getClass().getSimpleName() + (text != null ? "  \"" + text + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
