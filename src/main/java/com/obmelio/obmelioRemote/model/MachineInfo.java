/*
 * Package-private fields set by DeviceDescriptionFromVCR; the unit code starts as "1", matching
 * ISCPFactory's default, until a description gives one.
 */
package com.obmelio.obmelioRemote.model;

/**
 * The receiver itself: its model name, the unit code its commands carry, and its MAC address.
 */
public class MachineInfo {
	String mName = "";
	String mUnitCode = "1";
	String mMacAddr = "";

	public String getName() {
		return mName;
	}

	public String getUnitCode() {
		return mUnitCode;
	}

	public String getMacAddr() {
		return mMacAddr;
	}
}
