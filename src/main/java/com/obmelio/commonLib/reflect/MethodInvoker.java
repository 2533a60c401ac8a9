/*
 * Targets and arguments are collected first, each add appending to the earlier ones. Then invoke
 * looks up the named public method on each target's runtime class and calls it with all the
 * gathered arguments, in the order they were added.
 */
package com.obmelio.commonLib.reflect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calls one public method, by name and parameter types, on every target with the same arguments.
 */
public final class MethodInvoker<T> {
	private final String mName;
	private final Class<?>[] mParamTypes;
	private final List<T> mTargets = new ArrayList<T>();
	private final List<Object> mParams = new ArrayList<Object>();

	public MethodInvoker(final String name, final Class<?>... paramTypes) {
		mName = name;
		mParamTypes = paramTypes;
	}

	public void addTargets(final T[] targets) {
		mTargets.addAll(Arrays.asList(targets));
	}

	public void addParams(final Object... params) {
		// The arguments must line up with mParamTypes in count and type, or invoke fails.
		mParams.addAll(Arrays.asList(params));
	}

	public void invoke() {
		try {
			for (T target : mTargets) {
				// getMethod finds public methods only, inherited ones included, and the lookup is
				// repeated for each target because targets may have different classes.
				Method method = target.getClass().getMethod(mName, mParamTypes);
				method.invoke(target, mParams.toArray());
			}
		} catch (Exception e) {
			// Any failure, including an exception thrown by the called method, ends the loop, so
			// later targets are not called.
			throw new IllegalStateException("cannot invoke " + mName, e);
		}
	}
}
