/*
 * LinearLayout subclass with only a code constructor, so layout XML cannot inflate it.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of the pages of the remote's control screen.
 */
public class CustomLinearLayoutBase extends LinearLayout {

	public CustomLinearLayoutBase(final Context context) {
		super(context);
	}
}
