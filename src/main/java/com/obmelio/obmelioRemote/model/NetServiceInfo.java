/*
 * Immutable pair built by DeviceDescriptionFromVCR from a netservice tag; either value is null
 * when its attribute is missing.
 */
package com.obmelio.obmelioRemote.model;

/**
 * A network service as the receiver describes it: a hex id and a name.
 */
public class NetServiceInfo {
	private final String mId;
	private final String mName;

	public NetServiceInfo(final String id, final String name) {
		mId = id;
		mName = name;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
