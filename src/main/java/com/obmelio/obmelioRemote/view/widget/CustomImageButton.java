/*
 * ImageButton subclass adding no behaviour; its two constructors serve creation in code and
 * inflation from layout XML with attributes.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button of the app's screens.
 */
public class CustomImageButton extends ImageButton {

	public CustomImageButton(final Context context) {
		super(context);
	}

	public CustomImageButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
