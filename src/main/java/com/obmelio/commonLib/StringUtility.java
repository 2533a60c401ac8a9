/*
 * Null-or-empty checking, plus an int parse that reports failure through its return value instead
 * of an exception and writes the number into a caller-held MutableInt only on success.
 */
package com.obmelio.commonLib;

import com.obmelio.commonLib.mutable.MutableInt;

/**
 * String helpers shared by the maker's apps.
 */
public final class StringUtility {

	private StringUtility() {
	}

	public static boolean isNullOrEmpty(final String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Parses value in the given radix into result. Returns false, leaving result unchanged, when
	 * the text is null, empty or not a number in that radix.
	 */
	public static boolean tryParseInt(final String value, final int radix, final MutableInt result) {
		if (isNullOrEmpty(value)) {
			return false;
		}
		try {
			// Integer.parseInt throws before setValue runs, so a failed parse leaves result as it
			// was.
			result.setValue(Integer.parseInt(value, radix));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
