/*
 * Runs the firmware update screen for network or USB updates. onCreate accepts only an update type
 * of TYPE_NET_UPDATE or TYPE_USB_UPDATE from the intent and then asks resetView for either the
 * prepare layout or the upgrading layout. The update button opens a confirm dialog for that type.
 * Its OK button writes an ISCP "UPD" packet to the app socket and switches the screen to the
 * upgrading layout. The upgrading state is kept in the App's mIsUpgradeing flag, so a screen
 * created later starts in that layout. An incoming message whose first character is "X" opens the
 * disclaimer dialog.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomButton;

import java.nio.ByteBuffer;

/**
 * Screen for starting a firmware update over the network or USB.
 */
public class MenuDeviceUpdateActivity extends ActivityBase {

	/**
	 * Values read from the UPDATE_TYPE extra. onCreate accepts only 1 and 2; TYPE_SELECTOR (0) is
	 * rejected.
	 */
	public static final int TYPE_NET_UPDATE = 1;
	public static final int TYPE_USB_UPDATE = 2;
	public static final int TYPE_SELECTOR = 0;
	
	/** the key value of intent extra item. **/
	static final String UPDATE_TYPE = "UPDATE_TYPE";
	
	/**
	 * Status codes passed to resetView. s_complete (2) matches neither branch there, so it only
	 * re-finds the views and rebinds the listeners.
	 */
	private int s_prepareing = 0;
	private int s_upgradeing = 1;
	private int s_complete = 2;

	protected static final int GUI_STOP_NOTIFIER = 0x108;
	protected static final int GUI_THREADING_NOTIFIER = 0x109;
	private App mApp = null;
	private ControlInfo mControlInfo = null;
	private TextView mFwVersion = null;
	
	private TextView mTvUpgradeTip = null;
	private CustomButton upd_Button = null;
	private CustomButton upd_cancel_Button = null;
	/**
	 * Chooses which confirm dialog, and so which "UPD" parameter, the update button uses.
	 */
	private int mType = TYPE_SELECTOR;
	private TextView txtTitle = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         
		setContentView(R.layout.activity_menu_dev_update_item);
		mApp = (App)getApplication();
		mControlInfo = mApp.getControlInfo();
		
		String title = "";
		
		// Find arguments
		Bundle extras = getIntent().getExtras();
		if(extras == null)
			throw new ObmelioRemoteRuntimeException("Extras Object is null.");
		
		// If the key is missing, getInt returns 0 (TYPE_SELECTOR), which reaches the default case
		// below and throws.
		mType = extras.getInt(UPDATE_TYPE);
		
		switch (mType) {
		case TYPE_NET_UPDATE: title = getString(R.string.ui_menu_sub_edit_net_update); break;
		case TYPE_USB_UPDATE: title = getString(R.string.ui_menu_sub_edit_usb_update); break;
		default: throw new ObmelioRemoteRuntimeException("Device Type is invalid.");	
		}	
			
		txtTitle = findViewById(R.id.TextView_Title_Update);
		txtTitle.setText(title);
		// The flag lives on the App, not on this activity, so reopening the screen after an update
		// was started shows the upgrading layout again.
		resetView(mApp.mIsUpgradeing ? s_upgradeing : s_prepareing);
	}

	/**
	 * Looks the views up and rebinds the click listener on every call, so it works both from
	 * onCreate and from the dialog OK handlers.
	 */
	private void resetView(int status)
	{
		mFwVersion = findViewById(R.id.TextView_Frmare_Version);
		mTvUpgradeTip = findViewById(R.id.TvUpgradeTip);
		upd_Button = findViewById(R.id.Button_UPDATE);
		upd_cancel_Button = findViewById(R.id.Button_Upd_Cancel);
		upd_Button.setOnClickListener(mOnClickListener);
		upd_cancel_Button.setOnClickListener(mOnClickListener);
		
		if(status == s_prepareing)
		{
			mFwVersion.setText(getString(R.string.ui_setting_version) + ":" + mControlInfo.getFirmwareVersion());
			mTvUpgradeTip.setVisibility(View.INVISIBLE);
			upd_Button.setVisibility(View.VISIBLE);
			upd_cancel_Button.setVisibility(View.VISIBLE);
		}else if(status == s_upgradeing)
		{
			mFwVersion.setText(getString(R.string.ui_setting_version) + ":" + "-------------------");
			mTvUpgradeTip.setText(R.string.ui_firmware_update_tip);
			mTvUpgradeTip.setVisibility(View.VISIBLE);
			upd_Button.setVisibility(View.INVISIBLE);
			upd_cancel_Button.setVisibility(View.INVISIBLE);
			// Nothing in this class clears this flag, so once an update is sent, every later
			// screen opens in the upgrading state.
			mApp.mIsUpgradeing = true;
		}
	}
	
	/**
	 * Confirm dialog for the network update, with the shared alert_dialog layout providing OK and
	 * cancel buttons.
	 */
	private void showAlertSendNETUpdate() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window=dlg.getWindow();
		// The custom layout is set after show(), because AlertDialog installs its own content when
		// it is first shown and would replace a layout set earlier.
		window.setContentView(R.layout.alert_dialog);
		
		CustomButton ok = window.findViewById(R.id.btn_ok);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// The command is "UPD" with parameter "NET". The USB dialog sends the same command
				// with "USB".
				ByteBuffer buf = ISCPFactory.makeISCPPacket("UPD", "NET");			
				AppUtility.getApp().writeSocket(buf);			
				dlg.cancel();
				// The screen switches to the upgrading layout only after the packet has been
				// written. Pressing cancel leaves the prepare layout unchanged.
				resetView(s_upgradeing);
			}
		});
		
		CustomButton cancel = window.findViewById(R.id.btn_cancel);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				dlg.cancel();
			}
		});	
	}
	
	/**
	 * Same flow as the network dialog, except that the packet parameter is "USB".
	 */
	private void showAlertSendUSBUpdate() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window=dlg.getWindow();
		window.setContentView(R.layout.alert_dialog);
		
		CustomButton ok = window.findViewById(R.id.btn_ok);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				ByteBuffer buf = ISCPFactory.makeISCPPacket("UPD", "USB");			
				AppUtility.getApp().writeSocket(buf);			
				dlg.cancel();
				resetView(s_upgradeing);
			}
		});
		
		CustomButton cancel = window.findViewById(R.id.btn_cancel);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
							
				dlg.cancel();
			}
		});				
	}

	/**
	 * onClickListener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		switch (v.getId()) {
		// If mType were anything other than the two update types, the update button would do
		// nothing; onCreate has already ruled that out.
		case R.id.Button_UPDATE:
				if(mType == TYPE_NET_UPDATE)
					showAlertSendNETUpdate();
				else if(mType == TYPE_USB_UPDATE)
					showAlertSendUSBUpdate();	
		break;
		case R.id.Button_Upd_Cancel:			
      			finish();
			break;						
		}
       }
    };
    
	/**
	 * Takes the first character of the message. An empty message leaves p1x empty, so no dialog is
	 * shown.
	 */
	@Override
	protected void onEconPOPChanged(String msg) {
		String p1x = "";
		if(!msg.equals(""))
			p1x = msg.substring(0, 1);	
		 			
		if(p1x.equals("X"))
			showDialog(MenuDeviceUpdateActivity.DIALOG_DISCLAIMER);
	}
   
	/****************************************************************************
	 * Declare - DialogID											
	 ****************************************************************************/
	private static final int DIALOG_DISCLAIMER = 6;

	/****************************************************************************
	 * Instance - Dialog												
	 ****************************************************************************/
	/**　Disclaimer dialog */
	private Dialog mDisclaimerDialog = null;

	/**
	 * Builds the dialog for showDialog(id). Any id other than DIALOG_DISCLAIMER returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		CustomDialog dlg = null;
		LayoutInflater factory = getLayoutInflater();

		switch (id) {
		case DIALOG_DISCLAIMER: {
			final View dialog_view = factory
					.inflate(R.layout.dialog_info_disclaimer, null);
			// Built against the parent activity when this screen is shown inside an activity
			// group, else against this screen.
			dlg = new CustomDialog.Builder(getParent() != null ? getParent() : this)
					.setView(dialog_view)
					.setTitle(R.string.ui_dia_title_disclaimer)
					.setPositiveButton(getString(R.string.ui_butt_text_agree),
							new DialogInterface.OnClickListener() {
								// Both button handlers are empty, so this class runs no code for
								// "agree" or "not agree".
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setNegativeButton(
							getString(R.string.ui_butt_text_not_agree),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Consumes the back key so it closes only the dialog and does not
							// reach the activity.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dismissDialog();
								return true;
							}
							return false;
						}
					}).create();
			
			mDisclaimerDialog = dlg;
		}
			break;
		}

		return dlg;
	}
	
	/**
	 * Activity.dismissDialog(int) throws IllegalArgumentException for an id that was never
	 * created. mDisclaimerDialog is set only in onCreateDialog, so the null check limits the call
	 * to a dialog that exists.
	 */
	private void dismissDialog() {
		
		if(mDisclaimerDialog != null) { 
			dismissDialog(DIALOG_DISCLAIMER); 
		} 
		
	}
	
}
