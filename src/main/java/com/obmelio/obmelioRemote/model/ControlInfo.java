/*
 * The fields are package-private so that DeviceDescriptionFromVCR, in this package, fills them
 * while parsing; other code reads them only through the getters, and the booleans start false.
 */
package com.obmelio.obmelioRemote.model;

/**
 * What the receiver's description says of its controls, read by the OSD bar and the update
 * screen. Before any description arrives every value is empty or false.
 */
public class ControlInfo {
	String mFirmwareVersion = "";
	String mModelType = "";
	String mCategory = "";
	boolean mHasHome;
	boolean mHasMenu;
	boolean mHasQuick;

	public String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	public String getModelType() {
		return mModelType;
	}

	public String getCategory() {
		return mCategory;
	}

	public boolean hasHome() {
		return mHasHome;
	}

	public boolean hasMenu() {
		return mHasMenu;
	}

	public boolean hasQuick() {
		return mHasQuick;
	}
}
