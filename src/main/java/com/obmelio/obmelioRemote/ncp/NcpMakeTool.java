package com.obmelio.obmelioRemote.ncp;

import android.view.Gravity;

public class NcpMakeTool {
	/**
	 * Matches exactly, so CENTER_HORIZONTAL, combined flags and LEFT all give "left".
	 */
	public static String getAlignment(int val) {
		return val == Gravity.CENTER ? "center" : (val == Gravity.RIGHT ? "right" : "left");
	}
	
	// Any type but custom, disclaimer and overlay is written as "through".
	public static String getType(int val) {
		return val == NcpPopup.POPUP_CUSTOM ? "custom" : (val == NcpPopup.POPUP_DISCLAIMER ? "disclaimer" : (val == NcpPopup.POPUP_OVERLAY ? "overlay" : "through"));
	}
}
