/*
 * Holds one int, starting at 0, that a callee such as tryParseInt fills in for its caller.
 */
package com.obmelio.commonLib.mutable;

/**
 * An int that a method can set for its caller.
 */
public final class MutableInt {
	private int mValue;

	public int getValue() {
		return mValue;
	}

	public void setValue(final int value) {
		mValue = value;
	}
}
