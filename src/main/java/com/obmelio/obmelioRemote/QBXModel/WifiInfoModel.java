/*
 * Holds a scanned network's SSID, BSSID, capabilities, signal level and frequency, fixed at
 * construction; only the SSID has a getter, which the list adapter shows.
 */
package com.obmelio.obmelioRemote.QBXModel;

/**
 * One network found by a Wi-Fi scan.
 */
public class WifiInfoModel {
	private final String mSSID;
	private final String mBSSID;
	private final String mCapabilities;
	private final int mLevel;
	private final int mFrequency;

	public WifiInfoModel(final String ssid, final String bssid, final String capabilities,
			final int level, final int frequency) {
		mSSID = ssid;
		mBSSID = bssid;
		mCapabilities = capabilities;
		mLevel = level;
		mFrequency = frequency;
	}

	public String getmSSID() {
		return mSSID;
	}
}
