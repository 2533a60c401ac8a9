/*
 * Shows a device's own setup web page inside a WebView. onCreate picks one of three CGI pages on
 * the address passed in the intent, adds a lang parameter taken from the device locale, and loads
 * the page. The progress callback drives a percentage label. WebLoaded and WebState decide when a
 * finished page load should schedule an NRI query and show a blocking dialog. onEconNRIUpdate
 * turns the NRI payload into stored net service entries and dismisses that dialog. The on-screen
 * back button and the Back key both return to MenuDeviceActivity.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.model.DeviceDescriptionFromVCR;
import com.obmelio.obmelioRemote.model.NetServiceInfo;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class WifiSetupActivity extends ActivityBase {

	private WebView wv;
	
	/**
	 * These three values are what WebState holds. WebState stays -1 when the intent's type matches
	 * none of the three menu strings.
	 */
	private final int WEB_WIFI  = 0;
	private final int WEB_NET   = 1;
	private final int WEB_OTHER = 2;
		
	private String ipAddress = "";
	private String type = "";
	private String strUrl= "";
	
	private TextView mWifiTitleTextView = null;
	private TextView mUpdateProgressTextview = null;
	
	private CustomImageButton mWifiSetupBackButton = null;
	private String mTitle = "";

	private String mLang = "zh_CN";

	/**
	 * WebLoaded becomes true when a page reaches 100%, and each link intercepted in
	 * shouldOverrideUrlLoading clears it. So the NRI branch runs only when a load completes while
	 * a previous completion is still recorded, with no intercepted link in between.
	 */
	private boolean WebLoaded = false;
	private int WebState = -1;
	
	
	private Dialog mProcessDialog = null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.activity_wifi_setup);
		
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		
		mWifiSetupBackButton = findViewById(R.id.WifiSetupBackButton);
		mWifiTitleTextView = findViewById(R.id.WifiTitleTextView);
		mUpdateProgressTextview = findViewById(R.id.updateProgressTextview);
		
		Bundle b = getIntent().getExtras(); 
		if (b != null) {
			type = b.getString(IConst.C_Type);
			ipAddress = b.getString(IConst.C_IpAddress);
			mTitle = b.getString(IConst.C_Title);
		}

		// Only three language codes are remapped: "ja" to "jp", "es" to "sp" and "sv" to "sw".
		// Others pass through unchanged, so "de" stays "de" and the initial "zh_CN" is always
		// overwritten.
		mLang = Locale.getDefault().getLanguage();
		if (mLang.equalsIgnoreCase("ja"))
		{
			mLang = "jp";
		}
		if (mLang.equalsIgnoreCase("es"))
		{
			mLang = "sp";
		}
		if (mLang.equalsIgnoreCase("sv"))
		{
			mLang = "sw";
		}
		// If the extras are missing, type keeps its initial "". When type matches none of the
		// three strings, strUrl stays empty and WebState stays -1.
		if (type.equals(getString(R.string.ui_menu_sub_edit_wifisetup)))
		{
			// For example, a Japanese locale makes this URL end in /wifi_setup.cgi?lang=jp.
			strUrl= "http://" + ipAddress + "/wifi_setup.cgi?lang=" + mLang;
			WebState = WEB_WIFI;
		}
		else if (type.equals(getString(R.string.ui_menu_sub_edit_netsetup)))
		{
			strUrl= "http://" + ipAddress + "/network.cgi?lang=" + mLang;
			WebState = WEB_NET;
		}
		else if (type.equals(getString(R.string.ui_menu_sub_edit_othersetup)))
		{
			strUrl= "http://" + ipAddress + "/info.cgi?lang=" + mLang;
			WebState = WEB_OTHER;
		}
		
		mWifiTitleTextView.setText(mTitle);
		
		WebLoaded = false;
							
		wv = findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);				
		wv.loadUrl(strUrl);		
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view,
					final int progress) {
				final String loading = getString(R.string.ui_music_msg_connecting);

				setTitle(loading);
				// The window progress bar takes 0 to 10000, so the WebView's 0 to 100 is scaled by
				// 100; 45 becomes 4500.
				setProgress(progress * 100);
				
				mUpdateProgressTextview.setText(progress + "%");
				mUpdateProgressTextview.setTextColor(Color.GREEN);
				if (progress == 100) 
				{
		        	mUpdateProgressTextview.setVisibility(View.INVISIBLE);
		        		if (WebLoaded)
		        		{
		        			// After a reload of the info page, query the network receiver information again
		        			if (WebState == WEB_OTHER)
		        			{
		        				// The NRI query goes out 2000 ms later on the Timer's thread, which
		        				// then ends. The non-cancelable dialog blocks input until
		        				// onEconNRIUpdate dismisses it.
		        				Timer timer = new Timer();
		        				timer.schedule(new TimerTask(){
		        					public void run(){
		        						queryNetReceiverInfo();
		        						timer.cancel();
		        					}

		        				} , 2000);
		        				mProcessDialog = new Dialog(
		        						WifiSetupActivity.this,R.style.TransparentDialog
		        					);
		        				mProcessDialog.setCancelable(false);
		        				mProcessDialog.show();
		        			}
		        		}
		        		else
		        		{
		        			WebLoaded = true;
		        		}

				} else {
					mUpdateProgressTextview.setVisibility(View.VISIBLE);
				}
			}
		});		
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link without a lang parameter gets "lang=" plus mLang appended, after "?"
				// or, when the link already has a query, after "&".
				if (!url.contains("lang=")) {
					// For example, ".../network.cgi?a=1" becomes ".../network.cgi?a=1&lang=sp",
					// and ".../info.cgi" becomes ".../info.cgi?lang=sp".
					url += (url.contains("?") ? "&" : "?") + "lang=" + mLang;
				}
				WebLoaded = false;
				wv.loadUrl(url);
				// WebState is never set back to another value here, so once an info.cgi link is
				// followed, later completions count as the info page.
				if (url.contains("info.cgi?")){
					WebState = WEB_OTHER;
				}
				// Returning true keeps the WebView from loading the original URL as well, because
				// the rewritten one was already loaded above.
				return true;
			}
			
		});		
		mWifiSetupBackButton.setOnClickListener(mOnClickSettingListener);
		
	}
	
	
	
	@Override
	protected String[] getPermissionIscpCommands() {
		// NRI is added to the inherited command list because it is the command that
		// queryNetReceiverInfo asks for and that onEconNRIUpdate parses.
		List<String> list = Utility
			.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("NRI");
		return Utility.toArray(String.class, list);
	}



	private final View.OnClickListener mOnClickSettingListener = new View.OnClickListener() {
		private WifiSetupActivity mRoot = WifiSetupActivity.this;
		public void onClick(View v) {
	    	if (v == mWifiSetupBackButton)
	    	{
	    		Intent intent = new Intent(mRoot, MenuDeviceActivity.class);
				mRoot.startActivity(intent);
				mRoot.finish();				
			}
		}		
	};
	
	
     public boolean onKeyDown(int keyCode, KeyEvent event) {
          
    	boolean bRet = false;
    	
         switch(keyCode){
         case KeyEvent.KEYCODE_BACK:{
             // When the back button is hidden, Back returns false without reaching super, so the
             // key does nothing here.
             if (mWifiSetupBackButton.getVisibility() == View.VISIBLE){
		    	 Intent intent = new Intent();
		    	 intent.setClass(WifiSetupActivity.this, MenuDeviceActivity.class);
		    	 startActivity(intent);		    	 
		    	 
		    	 WifiSetupActivity.this.finish();
		    	 
		    	 
		        bRet = true;            
           }
           break;
         }
         default:
             bRet = super.onKeyDown(keyCode, event);
             break;
         }
         
         return bRet;
         
     }
	
	
	private void queryNetReceiverInfo()
	{

		// Builds an NRI request with the "QSTN" parameter, addressed with the current machine's
		// unit code and encoded as UTF-8, then hands it to the app's socket writer.
		ByteBuffer buf = ISCPFactory.makeISCPPacket(
				AppUtility.getApp().getMachine().getUnitCode(),
				"NRI",
				"QSTN",
				"UTF-8");

		AppUtility.getApp().writeSocket(buf);
	}
	
	
	
	
	
	/**
	 * Each listed service becomes one NetServiceEntity. Its list position i is passed as the
	 * entity's order, and the whole array goes to updateNetServices in a single call.
	 */
	protected void onEconNRIUpdate(String strIscpData)
	{

		DeviceDescriptionFromVCR nri = new DeviceDescriptionFromVCR(strIscpData);
		if (nri != null)
		{
			int count = nri.getNetServiceInfo().size();
			if (count > 0)
			{
				NetServiceEntity[] array = new NetServiceEntity[count];
				try
				{
					for(int i = 0; i < count; i++)
					{
						NetServiceInfo service = nri.getNetServiceInfo().get(i);
						String serviceId = service.getId();
						String serviceName = service.getName();

						MutableInt value = new MutableInt();
						// The service id is read as hex, so "1A" gives 26. An id that does not
						// parse, such as "zz", gives -1.
						if (!StringUtility.tryParseInt(serviceId, 16, value))
						{
							value.setValue(-1);
						}
						String macAddress = AppUtility.getApp().getMachine().getMacAddr();
						NetServiceEntity entity = new NetServiceEntity(macAddress, 
												serviceId, 
												serviceName,
												value.getValue(),
												i,
												true);
						entity.setName(serviceName);
						array[i] = entity;
					}
					ObmelioRemoteFacade.updateNetServices(array);
				}
				catch (MacAddressInvalidException e) 
				{
					// An invalid MAC address drops the whole update and nothing is stored, but the
					// dialog below is still dismissed.
					;
				}
			}

		}
		
		// This runs whether or not services were stored, and it releases the input block set up in
		// onProgressChanged.
		if(mProcessDialog != null) {
			if(mProcessDialog.isShowing()){
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
		}
		
	}
}
