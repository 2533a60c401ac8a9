/*
 * Checks the MAC address before storing anything, so no instance exists with a bad one; after
 * construction only the name can change.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;

/**
 * A network service of the receiver with the given MAC address, as stored for the menu.
 */
public class NetServiceEntity {
	private final String mMacAddress;
	private final String mId;
	private String mName;
	private final int mValue;
	private final int mOrder;
	private final boolean mEnabled;

	public NetServiceEntity(final String macAddress, final String id, final String name,
			final int value, final int order, final boolean enabled) throws MacAddressInvalidException {
		// Exactly 12 hex digits of either case with no separators: "00AB12cd34EF" passes and
		// "00:AB:12:CD:34:EF" fails.
		if (macAddress == null || !macAddress.matches("[0-9A-Fa-f]{12}")) {
			throw new MacAddressInvalidException(macAddress);
		}
		mMacAddress = macAddress;
		mId = id;
		mName = name;
		mValue = value;
		mOrder = order;
		mEnabled = enabled;
	}

	public String getName() {
		return mName;
	}

	public void setName(final String name) {
		mName = name;
	}
}
