/*
 * Builds one wizard page, chosen by the step number in the App's shared UiContext. onCreateView
 * inflates fragment_base, inflates the layout for the step into mainView, wires that layout's
 * buttons, and sets the host's Prev/Next visibility from flags in UiContext. Steps 10, 20, 21 and
 * 30 start a StepTicker thread that posts the step to the handler about once a second; the handler
 * blinks image pairs for 10, 20 and 30, and for 21 it scans for access points and checks whether
 * the phone has joined the chosen one. Choice buttons set an absolute step and push a new
 * BaseFragment. Step 22 opens the subnet's ".1" address in a WebView.
 */
package com.obmelio.obmelioRemote.QBXFragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.QBXActivity.QBXActivityMain;
import com.obmelio.obmelioRemote.QBXModel.UiContext;
import com.obmelio.obmelioRemote.QBXModel.WifiInfoModel;
import com.obmelio.obmelioRemote.QBXadapter.WifiApItemAdapter;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment{
    private App mApp = AppUtility.getApp();
    
	/**
	 * rootView holds fragment_base; mainView holds the step layout placed inside it, and the
	 * handler, scan and click code look up their views in mainView.
	 */
	private View rootView = null;
    private View mainView = null;
    /**
     * Non-null only from startStepTicker until onDestroyView.
     */
    private StepTicker mTicker = null;
    /**
     * msg.what carries the step number posted by StepTicker. The handler runs on the thread that
     * created the fragment, which is what lets it touch views.
     */
    private Handler handler = new Handler(){
    	private BaseFragment frag = BaseFragment.this;
    	// Flips VISIBLE to GONE, and any other state, INVISIBLE included, to VISIBLE. Because each
    	// tick toggles two images together, both change once a second.
    	private void resetIv(View v){
    		if (v.getVisibility() == View.VISIBLE) {
    			v.setVisibility(View.GONE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
    	}
		public void handleMessage(Message msg) {
			View IvLedFlickBlack;
			View IvLedFlickWhite;
			View IvLedFlickCyan;
			View IvLedFlickBule;
			// msg.what is the step number that StepTicker was given, so each case matches one
			// page's layout.
			switch (msg.what) {
			case 10:
				IvLedFlickBlack = mainView.findViewById(R.id.IvLedFlickBlack);
				IvLedFlickWhite = mainView.findViewById(R.id.IvLedFlickWhite);
				resetIv(IvLedFlickBlack);
				resetIv(IvLedFlickWhite);
				break;
				
			case 20:
				IvLedFlickCyan = mainView.findViewById(R.id.IvLedFlickCyan);
				IvLedFlickBlack = mainView.findViewById(R.id.IvLedFlickBlack);
				resetIv(IvLedFlickCyan);
				resetIv(IvLedFlickBlack);
				break;
				
			case 21:{
				Button BtnRefresh = mainView.findViewById(R.id.BtnRefresh);
				// BtnRefresh is made INVISIBLE when step 21 is built, and SoftApScan shows it once
				// a scan returns any result. The ticker therefore rescans each second only until
				// results appear; after that, rescans happen when the user taps Refresh.
				if (BtnRefresh.getVisibility() != View.VISIBLE) {
					SoftApScan();
				}
				// mSSID is set by the list's onItemClick below when a network is picked; while it
				// is empty, nothing is checked.
				if (!mApp.mSSID.isEmpty()) {
					QBXActivityMain rootActivity = (QBXActivityMain)frag.getActivity();
					if (rootActivity != null) {
						WifiManager wifimanager = (WifiManager)
								        rootActivity.getSystemService(Context.WIFI_SERVICE);				
						WifiInfo info = wifimanager.getConnectionInfo();
						// getSSID wraps a plain name in double quotes, so they are stripped to
						// compare with the bare SSID taken from the scan results.
						String ss = info.getSSID().replace("\"", "").trim();
						if (mApp.mSSID.equalsIgnoreCase(ss)) {
							TextView tvTips = mainView.findViewById(R.id.TvWifiConnectionTips);
							tvTips.setText(mApp.mSSID+"\ufffd\ufffd\ufffd\u04f3\u0279\ufffd\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							// Next appears only once the joined network's name matches the chosen
							// one, ignoring case.
							rootActivity.getNextBtn().setVisibility(View.VISIBLE);	
						}
					}
				}					
			}
				break;
				
			case 30:
				IvLedFlickBule = mainView.findViewById(R.id.IvLedFlickBule);
				IvLedFlickBlack = mainView.findViewById(R.id.IvLedFlickBlack);
				resetIv(IvLedFlickBule);
				resetIv(IvLedFlickBlack);
				break;
				
			default:
				break;
			}
		};
    };
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; SwitchStepViewSetup then adds the step layout to LLayoutMain
		// inside it.
		rootView = inflater.inflate(R.layout.fragment_base, container, false);
		// Must run before startStepTicker, because the handler looks up views inside the mainView
		// set here.
		SwitchStepViewSetup(inflater);
		startStepTicker();
		return rootView;
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
		// Only clears the running flag; the thread exits after its current sleep. A new one starts
		// when Prev shows this page again.
		if (mTicker != null) {
			mTicker.halt();
			mTicker = null;
		}
    };
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    };
    
    private void SwitchStepViewSetup(LayoutInflater inflater){
        /***************************************************************************************************************************/
        /* UI设置 */
        /***************************************************************************************************************************/
    	LinearLayout parent = rootView.findViewById(R.id.LLayoutMain);
    	int height = mApp.getAppHeight();
    	UiContext utx = mApp.mUi;
    	// With a negative step no page is built, mainView stays null and the footer buttons are
    	// not touched.
    	if (parent != null && utx.getmCurrStep() >= 0) {
    		switch (utx.getmCurrStep()) {
			case 0: // 显示提示页
				// Inflating with a null parent drops the layout params from the XML, which is why
				// explicit width and height are set after the switch.
				mainView = inflater.inflate(R.layout.part_common_tip, null);
				break;
				
			case 1: // 首页选择界面
				mainView = inflater.inflate(R.layout.part_main_select, null);
		        // Both buttons share mAllBtnOnClickListener, which maps the clicked view's id to
		        // the next step.
		        ImageButton wlan = mainView.findViewById(R.id.IBtnWlanConnection);
		        ImageButton wifi = mainView.findViewById(R.id.IBtnWifiConnection);
		        wlan.setOnClickListener(mAllBtnOnClickListener);
		        wifi.setOnClickListener(mAllBtnOnClickListener);
				break;
				
			case 2: // Wifi Step Select
				mainView = inflater.inflate(R.layout.part_wifi_wps_select, null);
		        ImageButton standed = mainView.findViewById(R.id.IBtnStandedConnection);
		        ImageButton wps = mainView.findViewById(R.id.IBtnWPSConnection);
		        standed.setOnClickListener(mAllBtnOnClickListener);
		        wps.setOnClickListener(mAllBtnOnClickListener);
		        break;
		        
			case 10:
				mainView = inflater.inflate(R.layout.part_wlan_1_ledflick, null);
				break;

			case 11:
				mainView = inflater.inflate(R.layout.part_wlan_2_linein, null);
				break;
				
			case 12: {
				mainView = inflater.inflate(R.layout.part_success, null);
			}
				break;
				
			case 20:
				mainView = inflater.inflate(R.layout.part_wifi_1_ledflick, null);
				break;
				
			case 21: {
				mainView = inflater.inflate(R.layout.part_wifi_2_connectdev, null);
				Button BtnRefresh = mainView.findViewById(R.id.BtnRefresh);
				// INVISIBLE keeps the button's space, and the handler treats its visibility as the
				// flag that a scan has found results.
				BtnRefresh.setVisibility(View.INVISIBLE);
				BtnRefresh.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView tvTips = mainView.findViewById(R.id.TvWifiConnectionTips);						
						tvTips.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdQBX\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						SoftApScan();
					}
				});
				TextView tvTips = mainView.findViewById(R.id.TvWifiConnectionTips);						
				tvTips.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdQBX\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				// Stores the configuration of the network the phone is on now, before the user is
				// asked to switch networks.
				MakeRecordCurrWifiConfig();
			}
				break;
				
			case 22:
				mainView = inflater.inflate(R.layout.part_wifi_3_webopen, null);
				// Called while the page is built, so the URL comes from whatever connection the
				// phone has at that moment.
				ConnectToQBXWeb();
				break;
				
			case 23:
				mainView = inflater.inflate(R.layout.part_success, null);
				break;
				
			case 30:
				mainView = inflater.inflate(R.layout.part_wps_1_ledflick, null);
				break;
				
			case 31:
				mainView = inflater.inflate(R.layout.part_success, null);
				break;

			default:
				break;
			}
        	// The width and height from App size each step page to the app's dimensions.
        	mainView.setLayoutParams(new LinearLayout.LayoutParams(mApp.getAppWidth(), height));
            parent.addView(mainView);
            // Runs after every page build so the footer buttons follow the flags UiContext gives
            // for the current step.
            resetPrevNextBtn();
    	}
    }
    
    private void startStepTicker(){
    	int step = mApp.mUi.getmCurrStep();
    	// Only steps 10, 20, 21 and 30 need a ticker. setStep tells the thread which message to
    	// post.
    	if (step == 20 || step == 30 || step == 10 || step == 21) {
			// A page restored from the back stack runs onCreateView again after onDestroyView has
			// cleared mTicker, so a fresh thread starts then.
			if (mTicker == null) {
				mTicker = new StepTicker();
				mTicker.start();
			}
			mTicker.setStep(mApp.mUi.getmCurrStep());
		}
    }
    
	@SuppressLint("NewApi")
	private View.OnClickListener mAllBtnOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			UiContext utx = mApp.mUi;
			switch (v.getId()) {
			case R.id.IBtnWlanConnection:
				// Each case sets an absolute step, and FragmentEnterIn then pushes a page that
				// reads it. An unknown id leaves the step as it is and pushes the same page again.
				utx.setmCurrStep(10);
				break;

			case R.id.IBtnWifiConnection:
				utx.setmCurrStep(2);
				break;
				
			case R.id.IBtnStandedConnection:
				utx.setmCurrStep(20);
				break;
				
			case R.id.IBtnWPSConnection:
				utx.setmCurrStep(30);
				break;
				
			default:
				break;
			}
			FragmentEnterIn();
		}
    };
    
    private void resetPrevNextBtn(){
    	// The cast throws ClassCastException unless the host is QBXActivityMain.
    	QBXActivityMain rootActivity = (QBXActivityMain)getActivity();
    	ImageButton prev = rootActivity.getPrevBtn();
    	ImageButton next = rootActivity.getNextBtn();
    	UiContext utx = mApp.mUi;
    	// Hidden buttons are set INVISIBLE rather than GONE, so the footer keeps its layout.
    	if (utx.ismPrevVisible()) {
			prev.setVisibility(View.VISIBLE);
		} else {
			prev.setVisibility(View.INVISIBLE);
		}
    	if (utx.ismNextVisible()) {
    		next.setVisibility(View.VISIBLE);
		} else {
			next.setVisibility(View.INVISIBLE);
		}
    }
    
	/**
	 * Uses the activity's fragment manager, because this fragment is the one in LLayoutRep being
	 * replaced. The animators and back-stack use match the activity's own transaction, so Prev
	 * pops pages pushed from either place the same way.
	 */
	private void FragmentEnterIn(){
    	FragmentManager ftm = getActivity().getFragmentManager();
		FragmentTransaction ft = ftm.beginTransaction();
		ft.setCustomAnimations(R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_right_exit);
		ft.replace(R.id.LLayoutRep, new BaseFragment());
		ft.addToBackStack(null);
		ft.commit();
    }
	
    private void SoftApScan(){
    	// getActivity() is null once the fragment is detached; the scan is then skipped, for
    	// example when a tick arrives late.
    	if (getActivity() != null) {
    		// 1. 先获取ListView设定其显示状态为INVISIBLE
			final ListView lv = mainView.findViewById(R.id.LvSoftApLs);
			lv.setVisibility(View.INVISIBLE);
			// 2. Wifi扫描SoftAP
			WifiManager wifi = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
			// startScan only requests a scan; getScanResults returns the last completed results,
			// which may be older than this request.
			wifi.startScan();
			List<ScanResult> listWifi = wifi.getScanResults();
			// 3. 获取到Wifi SSID转换为ListData
			final List<WifiInfoModel> listAdapter = new ArrayList<WifiInfoModel>();
			
			if (listWifi.size() > 0) {
				for (ScanResult res : listWifi) {
					listAdapter.add(new WifiInfoModel(res.SSID, res.BSSID, res.capabilities, res.level, res.frequency));
				}
			}
			// Showing Refresh here also ends the ticker's automatic rescans, as the check in the
			// handler depends on it.
			if (listAdapter.size() > 0) {
				Button BtnRefresh = mainView.findViewById(R.id.BtnRefresh);
				BtnRefresh.setVisibility(View.VISIBLE);
			}
			if(listAdapter.size() == 0){
				// When there are no results, one placeholder row is shown; its BSSID and
				// capabilities are empty, and its level and frequency are zero.
				listAdapter.add(new WifiInfoModel("\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd....", "", "", 0, 0));
			}
			
			// 4. 设定适配器
			lv.setAdapter(new WifiApItemAdapter(getActivity(), listAdapter));
			lv.setVisibility(View.VISIBLE);
			
			// 5. ListView ItemClicked Process
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Captured once when the listener is created, during the scan.
				private  QBXActivityMain mRoot = (QBXActivityMain)getActivity();
				/**
				 * 获取Wifi安全等级
				 * @param result Wifi检索结果
				 * @return ret.
				 * 		0: Open
				 * 		1: WEP
				 * 		2: WPA
				 * 		3: EAP
				 */
				private int getSecurity(ScanResult result) {
					// Checks run in order, so the first match decides: "[WPA2-PSK-CCMP][ESS]"
					// gives 2, "[WPA2-EAP-CCMP]" gives 3, a string with both WEP and PSK gives 1,
					// and "[ESS]" gives 0.
					if (result.capabilities.contains("WEP")) {
						return 1;
					}
					if (result.capabilities.contains("PSK")) {
						return 2;
					}
					if (result.capabilities.contains("EAP")) {
						return 3;
					}
					return 0;
				}
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					WifiConfiguration config = null;
					// position indexes the same list given to the adapter, so row N is listAdapter
					// entry N.
					String ssid  = listAdapter.get(position).getmSSID();
					WifiManager wifi = (WifiManager)mRoot.getSystemService(Context.WIFI_SERVICE);
					// Results are read again at tap time, and the first SSID that matches,
					// ignoring case, is used.
					List<ScanResult> listWifi = wifi.getScanResults();
					for (ScanResult res : listWifi) {
						if (res.SSID.equalsIgnoreCase(ssid)) {
							mApp.mSSID = res.SSID;
							TextView tvTip = mainView.findViewById(R.id.TvWifiConnectionTips);
							tvTip.setText(listAdapter.get(position).getmSSID()+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd....");
							// SSID已记录
							List<WifiConfiguration> list = wifi.getConfiguredNetworks();
							for (WifiConfiguration cf : list) {
								// Saved SSIDs are stored in quotes, so the quotes are stripped
								// before comparing with the bare scan SSID.
								String ss = cf.SSID.replace("\"", "").trim();
								if (ss.equalsIgnoreCase(res.SSID)) {
									config = cf;
									break;
								}
							}
							if (config != null) {
								// Passing true disables the other saved networks, so the phone
								// moves to this one.
								wifi.enableNetwork(config.networkId, true);
							} else {
								/* Wifi未设定情况 */
								int ret = getSecurity(res);
								// Only open networks get a new configuration here; for a WEP, PSK
								// or EAP network with no saved entry, nothing is added.
								if(ret == 0){
									/* Open设定 */
									WifiConfiguration config1 = new WifiConfiguration();
									// A plain-text SSID must be quoted in WifiConfiguration.
									config1.SSID = "\"" + ssid + "\"";
									config1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
									int netid = wifi.addNetwork(config1);
									// addNetwork returns -1 when the network could not be added.
									if (netid != -1) {
										wifi.enableNetwork(netid, true);
									}
								}								
							}
							break;
						}
					}
				}
			});
		}
    }
    
    /**
     * 手机Web设定处理
     */
    private void ConnectToQBXWeb(){
    	WifiManager wifimanager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wifimanager.getConnectionInfo();
    	String localIp = mApp.intToIp(info.getIpAddress());
    	String targetIp = localIp.substring(0, localIp.lastIndexOf('.'))+".1";
    	String strUrl = "http://" + targetIp;
    	WebView wv = mainView.findViewById(R.id.WvQBXWifiSetup);
    	wv.getSettings().setJavaScriptEnabled(true);
    	wv.getSettings().setSupportZoom(true);
    	wv.getSettings().setBuiltInZoomControls(true);
    	wv.loadUrl(strUrl);
    	wv.setHttpAuthUsernamePassword("", "", "", "");
    }
    
    private void MakeRecordCurrWifiConfig(){
    	// 1.记录原来连接的SSID
    	WifiManager wifimanager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
    	List<WifiConfiguration> list = wifimanager.getConfiguredNetworks();
    	WifiInfo info = wifimanager.getConnectionInfo();
    	// The list is null while the phone's Wi-Fi is off, and nothing is recorded then.
    	if (list == null) return;
    	for (WifiConfiguration config : list) {
			// Compared without stripping quotes, since both the saved SSID and getSSID() normally
			// carry them; case is ignored.
			if (config.SSID.equalsIgnoreCase(info.getSSID())) {
				// The first match wins; if none matches, wifiRecord keeps its previous value.
				mApp.wifiRecord = config;
				break;
			}
		}
    }
    
    /**
     * 每秒向handler发送当前步骤消息，直到halt()被调用
     */
    private class StepTicker extends Thread{
    	/**
    	 * volatile so the loop sees a halt() made from the UI thread.
    	 */
    	private volatile boolean mRunning = true;
    	private volatile int mStep = -1;
    	public synchronized void setStep(int value){
    		this.mStep = value;
    	}
    	public synchronized void halt(){
    		mRunning = false;
    	}
    	@Override
    	public void run() {
    		try {				
				// Each pass sleeps one second, then posts, so halt() takes effect only after the
				// current sleep. An interrupt ends the thread through the catch.
				while (mRunning) {
					if (mStep == 20) {
						Thread.sleep(1000);
						// obtainMessage takes a pooled Message whose what field is set to the
						// step.
						handler.sendMessage(handler.obtainMessage(mStep));
					} else if (mStep == 30) {
						Thread.sleep(1000);
						handler.sendMessage(handler.obtainMessage(mStep));
					} else if (mStep == 10) {
						Thread.sleep(1000);
						handler.sendMessage(handler.obtainMessage(mStep));
					} else if (mStep == 21) {
						Thread.sleep(1000);
						handler.sendMessage(handler.obtainMessage(mStep));
					}
				}
				Log.v(getName(), "thread exit");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    }
    
}
