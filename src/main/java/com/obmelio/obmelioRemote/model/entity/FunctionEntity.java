/*
 * Immutable id taken from a function tag; null when the tag has no id attribute.
 */
package com.obmelio.obmelioRemote.model.entity;

/**
 * One function the receiver reports, such as "NetUpdate".
 */
public class FunctionEntity {
	private final String mId;

	public FunctionEntity(final String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}
}
