/*
 * Small static helpers: a null fallback, and conversions from arrays to lists and back.
 */
package com.obmelio.commonLib;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Null and collection helpers shared by the maker's apps.
 */
public final class Utility {

	private Utility() {
	}

	/**
	 * Returns value, or defaultValue when value is null.
	 */
	public static <T> T nvl(final T value, final T defaultValue) {
		return (value != null) ? value : defaultValue;
	}

	/**
	 * A list that can grow, holding the array's items; null for a null array.
	 */
	public static <T> List<T> asList(final T[] array) {
		// Arrays.asList gives a fixed-size view, so wrapping it in an ArrayList lets callers add
		// items, as ControlActivity does.
		return (array != null) ? new ArrayList<T>(Arrays.asList(array)) : null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(final Class<T> type, final List<T> list) {
		// Array.newInstance builds a T[] of the exact size at runtime, because a generic array
		// cannot be created directly; toArray fills that array in place.
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}
}
