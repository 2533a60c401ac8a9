/*
 * Sends messages to android.util.Log, at verbose level under a fixed tag or a caller's tag, and
 * errors under a caller's tag.
 */
package com.obmelio.commonLib.android.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public final class Logger {
	private static final String TAG = "ObmelioRemote";

	private Logger() {
	}

	public static void v(final String msg) {
		Log.v(TAG, msg);
	}

	public static void v(final String tag, final Throwable tr) {
		// The throwable's own text is the message, and its stack trace follows it.
		Log.v(tag, tr.toString(), tr);
	}

	public static void e(final String tag, final String msg) {
		Log.e(tag, msg);
	}
}
