/*
 * Routes receiver messages to the screen in front and shows the receiver's popups as dialogs.
 * onResume registers the activity with App as the current one, and onPause clears that only while
 * it still points here. onEconMessage is the entry point: the command filter decides which
 * messages reach the POP, NCP or NRI handling. showPopup replaces any open popup with a new
 * CustomDialog built from DeviceDescriptionFromPOP, and onCloseButtonClick dismisses it.
 */
package com.obmelio.obmelioRemote.view.activity.base;

import android.app.Activity;
import android.app.Dialog;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.ncp.DeviceDescriptionFromPOP;
import com.obmelio.obmelioRemote.ncp.INCPDeal;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;

import java.util.Arrays;

/**
 * Base of the screens that hear from the receiver. While on screen it receives the messages whose
 * command getPermissionIscpCommands() lists, on the UI thread. POP and NCP show the receiver's
 * popup; it closes the POP popup once a reply was sent.
 */
public class ActivityBase extends Activity implements INCPDeal {

	/** The popup on screen, or null. */
	private Dialog mPopupDialog = null;

	@Override
	protected void onResume() {
		super.onResume();
		AppUtility.getApp().setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		App app = AppUtility.getApp();
		// Clears only when this is still the current screen: if the next activity resumed first,
		// an unconditional clear would drop its registration.
		if (app.getCurrentActivity() == this) {
			app.setCurrentActivity(null);
		}
	}

	/**
	 * The commands this screen hears.
	 */
	protected String[] getPermissionIscpCommands() {
		return new String[] { "POP", "NCP" };
	}

	/**
	 * Called by App with a message of the receiver: cmd is its 3-letter command, msg the rest.
	 */
	public final void onEconMessage(final String cmd, final String msg) {
		// Commands outside the list are dropped before dispatch, so NRI reaches onEconNRIUpdate
		// only when a subclass adds it to getPermissionIscpCommands; the default list holds just
		// POP and NCP.
		if (!Arrays.asList(getPermissionIscpCommands()).contains(cmd)) {
			return;
		}
		if (cmd.equals("POP")) {
			onEconPOPChanged(msg);
		} else if (cmd.equals("NCP")) {
			showPopup(cmd, msg);
		} else if (cmd.equals("NRI")) {
			onEconNRIUpdate(msg);
		}
	}

	/**
	 * By default POP goes straight to showPopup; a subclass that overrides this changes what POP
	 * does on its screen.
	 */
	protected void onEconPOPChanged(final String msg) {
		showPopup("POP", msg);
	}

	protected void onEconNRIUpdate(final String msg) {
	}

	/**
	 * A popup message is the UI type (one char), the list item, one flag char, then the popup XML
	 * from the first '&lt;'. XML that does not parse shows nothing.
	 */
	private void showPopup(final String sendType, final String msg) {
		// For "3A0<popup…>", xmlStart is 3: UI type "3", list item "A", the flag at index 2 is
		// skipped, and the XML starts at index 3. A missing '<' gives -1, and fewer than two
		// header chars leave no room for the type and item, so both show nothing.
		int xmlStart = msg.indexOf('<');
		if (xmlStart < 2) {
			return;
		}
		App app = AppUtility.getApp();
		DeviceDescriptionFromPOP popup = new DeviceDescriptionFromPOP(app.getAppWidth(), app.getAppHeight(),
				sendType, msg.substring(0, 1), msg.substring(1, xmlStart - 1), msg.substring(xmlStart), this, this);
		if (popup.getPopupView() == null) {
			return;
		}
		// Closes any popup already open, so the new one replaces it rather than stacking on top of
		// it.
		onCloseButtonClick();
		// When this screen is embedded in a parent activity, the dialog is built on the parent's
		// context instead of this one.
		mPopupDialog = new CustomDialog.Builder(getParent() != null ? getParent() : this)
				.setView(popup.getPopupView()).create();
		mPopupDialog.setTitle(popup.getPopupTitle());
		mPopupDialog.show();
	}

	@Override
	public void onCloseButtonClick() {
		if (mPopupDialog != null) {
			mPopupDialog.dismiss();
			mPopupDialog = null;
		}
	}
}
