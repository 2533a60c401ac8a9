/*
 * Builds dialogs in code. The Builder collects a title, a message, a content view, two optional
 * buttons and a key listener, and create() lays them out in a vertical LinearLayout on a dark grey
 * background. The message and view come first, then a row of buttons, positive before negative,
 * each taking an equal share of the width. Nothing is shown until the caller calls show() on the
 * result.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.widget.CustomButton;

/**
 * The app's dialog: a title, a message or a view, and up to two buttons. A button calls its
 * listener and then dismisses the dialog, as AlertDialog's buttons do.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(final Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		/**
		 * String resource ids; 0 means none, and create() then skips the title or message.
		 */
		private int mTitle = 0;
		private int mMessage = 0;
		private View mView = null;
		/**
		 * A button is added only when its text is non-null; its listener may be null.
		 */
		private String mPositiveText = null;
		private String mNegativeText = null;
		private DialogInterface.OnClickListener mPositiveListener = null;
		private DialogInterface.OnClickListener mNegativeListener = null;
		private DialogInterface.OnKeyListener mKeyListener = null;

		public Builder(final Context context) {
			mContext = context;
		}

		public Builder setTitle(final int title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(final int message) {
			mMessage = message;
			return this;
		}

		public Builder setView(final View view) {
			mView = view;
			return this;
		}

		public Builder setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(final int text, final DialogInterface.OnClickListener listener) {
			// Resolves the resource id to text right away, with the builder's context.
			return setPositiveButton(mContext.getString(text), listener);
		}

		public Builder setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(final int text, final DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(text), listener);
		}

		public Builder setOnKeyListener(final DialogInterface.OnKeyListener listener) {
			mKeyListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
			// Raw pixels, not dp, as setPadding takes them.
			layout.setPadding(16, 16, 16, 16);
			if (mTitle != 0) {
				dialog.setTitle(mTitle);
			}
			if (mMessage != 0) {
				TextView message = new TextView(mContext);
				message.setTextColor(Color.WHITE);
				message.setText(mMessage);
				layout.addView(message);
			}
			if (mView != null) {
				layout.addView(mView);
			}
			// The default horizontal orientation puts the buttons side by side; the row is added
			// even when it holds no button.
			LinearLayout buttons = new LinearLayout(mContext);
			addButton(dialog, buttons, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, buttons, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			layout.addView(buttons);
			dialog.setContentView(layout);
			// When no listener was set this passes null, leaving Dialog's own key handling in
			// place.
			dialog.setOnKeyListener(mKeyListener);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, final LinearLayout parent, final String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			CustomButton button = new CustomButton(mContext);
			button.setText(text);
			button.setBackgroundResource(R.drawable.button_selector);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
			// Width 0 with weight 1 splits the row evenly: a single button takes all of it, and
			// two buttons take half each.
			parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}
}
