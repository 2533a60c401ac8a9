package com.obmelio.obmelioRemote.ncp;

import android.view.Gravity;

public class NcpMakeTool {
	/**
	 * Matches exactly, so CENTER_HORIZONTAL, combined flags and LEFT all give "left".
	 */
	public static String getAlignment(int val) {
		return val == Gravity.CENTER ? "center" : (val == Gravity.RIGHT ? "right" : "left");
	}
	
	// 0 custom, 2 disclaimer, 1 overlay, anything else through
	public static String getType(int val) {
		return val == 0 ? "custom" : (val == 2 ? "disclaimer" : (val == 1 ? "overlay" : "through"));
	}
}
