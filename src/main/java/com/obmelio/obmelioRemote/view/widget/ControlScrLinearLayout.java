/*
 * Builds the control screen's row of on-screen menu buttons. The constructor inflates the layout
 * and uses the app's current ControlInfo (model type, category and capability flags) to choose
 * which of the Menu, Setup, Quick Setup and Home buttons appear. It then attaches one shared click
 * listener to all five buttons, and each click sends the matching OSD packet through the app
 * socket.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.view.activity.ControlActivity;

public class ControlScrLinearLayout extends CustomLinearLayoutBase {
	
	private ControlActivity mRootAct = null;
	private App mApp = null;
	
	private ControlInfo mControlInfo = null;
	
	
	private CustomImageButton mBtnCtrlMenu = null;
	private CustomImageButton mBtnCtrlSetup = null;
	private CustomImageButton mBtnCtrlQuickSetup = null;
	private CustomImageButton mBtnCtrlHome = null;	
	private CustomImageButton mBtnCtrlReturn = null;
	
	
	
	public ControlScrLinearLayout(Context context) {
		super(context);
		
		// The context is cast, so this view can only be created by a ControlActivity.
		mRootAct = (ControlActivity)context;	
		mApp = (App) mRootAct.getApplication();
		mControlInfo = mApp.getControlInfo();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_controller, this);
        
        mBtnCtrlMenu = findViewById(R.id.ButtonMenu);
		mBtnCtrlSetup = findViewById(R.id.ButtonSetup);
		mBtnCtrlQuickSetup = findViewById(R.id.ButtonQuickSetup);
		mBtnCtrlHome = findViewById(R.id.ButtonHome);
		mBtnCtrlReturn = findViewById(R.id.ButtonReturn);
		
		// INVISIBLE keeps Home's space in the row, unlike GONE. The new-model branch below can
		// make it visible again, but it stays disabled.
		if (!mControlInfo.hasHome()){
			mBtnCtrlHome.setEnabled(false);
			mBtnCtrlHome.setVisibility(INVISIBLE);
		}

		
		// The first matching branch wins. "xx8", "xx9" and unmatched models show only Setup, and
		// "2012" models choose by category.
		if ("xx8".equals(mControlInfo.getModelType())
		||	"xx9".equals(mControlInfo.getModelType())) {
			
			mBtnCtrlMenu.setVisibility(GONE);
			mBtnCtrlSetup.setVisibility(VISIBLE);
			mBtnCtrlQuickSetup.setVisibility(GONE);
			
		} else if ("2012".equals(mControlInfo.getModelType())) {

			if ("CD_RECEIVER".equals(mControlInfo.getCategory())) {
	
				mBtnCtrlMenu.setVisibility(VISIBLE);
				mBtnCtrlSetup.setVisibility(GONE);
				mBtnCtrlQuickSetup.setVisibility(GONE);
	
			} else {
				mBtnCtrlMenu.setVisibility(GONE);
				mBtnCtrlSetup.setVisibility(GONE);
				mBtnCtrlQuickSetup.setVisibility(VISIBLE);
	
			}
		} else if (mApp.IsNewModel(mControlInfo.getModelType())) {

			// New models start with all four buttons hidden and show each one only if its flag is
			// set. Setup is never shown for them.
			mBtnCtrlHome.setVisibility(GONE);
			mBtnCtrlMenu.setVisibility(GONE);
			mBtnCtrlQuickSetup.setVisibility(GONE);
			mBtnCtrlSetup.setVisibility(GONE);

			if (mControlInfo.hasHome()) {
				mBtnCtrlHome.setVisibility(VISIBLE);
			}
			if (mControlInfo.hasMenu()) {
				mBtnCtrlMenu.setVisibility(VISIBLE);
			}

			if (mControlInfo.hasQuick()) {
				mBtnCtrlQuickSetup.setVisibility(VISIBLE);
			}
		} else {

			mBtnCtrlMenu.setVisibility(GONE);
			mBtnCtrlSetup.setVisibility(VISIBLE);
			mBtnCtrlQuickSetup.setVisibility(GONE);

		}
		
		// Every button, including the hidden ones, gets mOnClickListener through
		// setOnClickListener. The field is already set here because instance initializers run
		// before the constructor body.
		MethodInvoker<View> invoker = new MethodInvoker<View>(
				"setOnClickListener", OnClickListener.class);
		invoker.addTargets(new View[] { mBtnCtrlSetup, mBtnCtrlQuickSetup,
				mBtnCtrlHome, mBtnCtrlReturn, mBtnCtrlMenu });
		invoker.addParams(mOnClickListener);
		invoker.invoke();
		
	}
	
	
	private final OnClickListener mOnClickListener = new OnClickListener() {
		private ControlScrLinearLayout mRoot = ControlScrLinearLayout.this;
		
		public final void onClick(View v) {
			// Setup and Menu send the same OSD menu packet.
			if ( (v == mRoot.mBtnCtrlSetup) || (v == mRoot.mBtnCtrlMenu) ){
				AppUtility.getApp().writeSocket(ISCPFactory.makePacketOSD_MENU());
			} else if (v == mRoot.mBtnCtrlQuickSetup) {
				AppUtility.getApp().writeSocket(ISCPFactory.makePacketOSD_QSETUP());
			} else if (v == mRoot.mBtnCtrlHome) {
				AppUtility.getApp().writeSocket(ISCPFactory.makePacketOSD_HOME());
			} else if (v == mRoot.mBtnCtrlReturn) {
				AppUtility.getApp().writeSocket(ISCPFactory.makePacketOSD_EXIT());
			}
			
		}		
	};

    
}
