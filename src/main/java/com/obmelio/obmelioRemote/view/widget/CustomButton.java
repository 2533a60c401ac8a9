/*
 * Button subclass with no behaviour of its own; its two constructors serve creation in code and
 * inflation from layout XML with attributes.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of the app's screens and popups.
 */
public class CustomButton extends Button {

	public CustomButton(final Context context) {
		super(context);
	}

	public CustomButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
