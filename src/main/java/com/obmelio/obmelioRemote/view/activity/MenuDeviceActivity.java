/*
 * Builds the device-settings menu as a list of string resource IDs and opens the matching screen
 * for each item tapped. onCreate reads the functions held by the app's connection state, keeps
 * those with an entry in HashFuncs, puts fixed entries in front, and gives the IDs to the adapter;
 * onListItemClick switches on the same IDs. mOldConfig is saved with the instance state and
 * compared on recreation and on configuration change, and a change classed as
 * CONF_CHANGED_ACT_RESTART closes the screen. The Initialize item asks for confirmation in a
 * dialog before it sends a command packet over the app's socket.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MenuDeviceArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.entity.FunctionEntity;
import com.obmelio.obmelioRemote.view.widget.CustomButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// デバイス設定メニュー画面
public final class MenuDeviceActivity extends ListActivity {

	// 機器設定メニューのエレメントとリソースIDとのマップ
	private static HashMap<String, Integer> HashFuncs = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;
		{
			// Keys are function ids as returned by getFunctions, plus the "Other Setup" entry that
			// onCreate appends; an id without a key here gets no menu row.
			put("UsbUpdate", R.string.ui_menu_sub_edit_usb_update);
			put("NetUpdate", R.string.ui_menu_sub_edit_net_update);
			put("WebSetup", R.string.ui_menu_sub_edit_netsetup);
			put("WifiSetup", R.string.ui_menu_sub_edit_wifisetup);
			put("Initialize", R.string.ui_menu_sub_edit_initialize);
			put("Other Setup", R.string.ui_menu_sub_edit_othersetup);
		}
	};

	// 回転前コンフィグ
	private Configuration mOldConfig = null;

	// ダイアログ
	private AlertDialog dlg = null;

	/**
	 * 画面作成時処理
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration newConfig = new Configuration(getResources()
				.getConfiguration());
		// 前回のコンフィグとの差分から画面構成変更の種類を取得する
		int action = IConst.CONF_CHANGED_ACT_NONE;
		// The configuration stored by onSaveInstanceState is compared with the current one.
		// CONF_CHANGED_ACT_RESTART closes the screen instead of building it, as in
		// onConfigurationChanged.
		if (savedInstanceState != null) {
			Configuration oldConfig = savedInstanceState
					.getParcelable(IConst.SAVE_STATE_KEY_CONFIGURATION);
			action = AppUtility.getConfigurationChangedAction(oldConfig,
					newConfig);
		}

		// ActivityFinish完了後復帰時はActivityを生成しない
		if (AppUtility.getApp().isExistsConnectionInfo() && action != IConst.CONF_CHANGED_ACT_RESTART) {
			// RESULT_CANCELED is the result handed back to the caller; nothing in this class sets
			// another.
			setResult(RESULT_CANCELED);
			// Kept so onSaveInstanceState can store it and onConfigurationChanged can compare
			// against it; when the screen finishes early it stays null.
			mOldConfig = newConfig;
			// メイン機器のみか
			boolean isZoneMainOnly = ObmelioRemoteFacade.isZoneMainOnly();

			FunctionEntity[] funcEntity = AppUtility.getApp().getFunctions();
			// メニュー一覧のARRAY生成//

			List<String> list = new ArrayList<String>();
			// "Other Setup" is added only when at least one function was reported; with none, the
			// menu holds only the fixed entries.
			if (funcEntity != null && funcEntity.length > 0) {
				for (int i = 0; i < funcEntity.length; i++) {
					list.add(funcEntity[i].getId());
				}
				list.add("Other Setup");
			}
			Integer[] items = getFunctionIntegerArray(list, isZoneMainOnly);
			setContentView(R.layout.activity_menu_dev);
			// onListItemClick casts each row item to Integer and switches on it, so the array
			// given here holds the very IDs that switch matches.
			MenuDeviceArrayAdapter adapter = new MenuDeviceArrayAdapter(items);
			// アダプタからListActivtyにListViewをセット//
			setListAdapter(adapter);
		} else {
			// Reached when there is no connection info or the action is CONF_CHANGED_ACT_RESTART.
			finish();
		}
	}

	/**
	 * 機器設定リスト取得
	 * 
	 * @param isZoneMainOnly
	 */
	private final Integer[] getFunctionIntegerArray(List<String> list,
			boolean isZoneMainOnly) {
		List<Integer> intlist = new ArrayList<Integer>();
		for (String ss : list) {
			// Null or empty ids and ids with no HashFuncs entry are dropped; a repeated id gives a
			// repeated row.
			if (!StringUtility.isNullOrEmpty(ss)) {
				if (HashFuncs.containsKey(ss)) {
					intlist.add(HashFuncs.get(ss));
				}
			}
		}
		// Fixed entries go in front in this order, and Zone is included only when isZoneMainOnly
		// is false. Example: functions NetUpdate and an unknown id with isZoneMainOnly true give
		// the list NetUpdate, unknown id, Other Setup, then intlist net_update, othersetup, and
		// after these inserts machine_name, selector, netsvc, net_update, othersetup.
		if (isZoneMainOnly) {
			intlist.add(0, R.string.ui_menu_sub_edit_machine_name);
			intlist.add(1, R.string.ui_menu_sub_edit_selector);
			intlist.add(2, R.string.ui_menu_sub_edit_netsvc);
		} else {
			intlist.add(0, R.string.ui_menu_sub_edit_machine_name);
			intlist.add(1, R.string.ui_menu_sub_edit_zone);
			intlist.add(2, R.string.ui_menu_sub_edit_selector);
			intlist.add(3, R.string.ui_menu_sub_edit_netsvc);
		}
		// 結果の格納
		Integer[] items = new Integer[intlist.size()];
		for (int i = 0; i < intlist.size(); i++) {
			items[i] = intlist.get(i);
		}
		return items;
	}

	/**
	 * 画面退避時処理
	 */
	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// A null mOldConfig means onCreate finished early, so no configuration is stored.
		if (outState != null && mOldConfig != null) {
			outState.putParcelable(IConst.SAVE_STATE_KEY_CONFIGURATION, mOldConfig);
		}
	}

	/**
	 * 画面構成変更時イベント
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 前回のコンフィグとの差分から画面構成変更の種類を取得する
		int action = AppUtility.getConfigurationChangedAction(mOldConfig,
				newConfig);

		// Any action other than CONF_CHANGED_ACT_RESTART keeps the screen, and a copy of the new
		// configuration becomes the base for the next comparison.
		switch (action) {

		case IConst.CONF_CHANGED_ACT_RESTART:
			finish();
			break;

		default:
			// 現在のコンフィグを保持
			if (newConfig != null) {
				mOldConfig = new Configuration(newConfig);
			}
			break;
		}

	}

	/**
	 * 初期化ダイアログ表示
	 */
	private void showInitializeAlert() {
		// dlg is a field so both click listeners can cancel it; each call replaces it with a new
		// dialog.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		final Window window = dlg.getWindow();
		// The custom layout is set after show() because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		window.setContentView(R.layout.alert_dialog);

		// Set Message
		TextView text = window.findViewById(R.id.TextView_is_decide);
		text.setText(R.string.ui_dlg_initialize_title);

		// Set OK Action
		CustomButton ok = window.findViewById(R.id.btn_ok);

		ok.setOnClickListener(new View.OnClickListener() {
			// Sends the packet built from command "INT" and parameter "01" through the app's
			// socket, then closes the dialog.
			public void onClick(View v) {

				// Initialize

				// パケット作成
				ByteBuffer buf = ISCPFactory.makeISCPPacket("INT", "01");

				// リモコンコードの送信
				AppUtility.getApp().writeSocket(buf);
				dlg.cancel();
			}
		});

		// Set Cancel Action
		CustomButton cancel = window
				.findViewById(R.id.btn_cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 機器設定メニューの項目をクリック処理
	 * 
	 * @param l
	 *            :ListView
	 * @param v
	 *            :View
	 * @param position
	 *            :クリック位置
	 * @param id
	 *            :クリックされたItemID
	 */
	@Override
	protected final void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);

		// ipアドレスを取得
		String ipAddress = AppUtility.getApp().getIpAddress();
		// タップしたリストのIDを取得
		Integer menuId = (Integer) l.getItemAtPosition(position);
		Intent intent;
		Bundle bundle;

		// トランジションフラグ
		boolean isAnimation = false;

		// Three groups follow: the four item screens open with CLEAR_TOP and a fade transition,
		// the two update items open MenuDeviceUpdateActivity with CLEAR_TOP and no transition
		// override, and the three setup items open WifiSetupActivity and close this menu.
		switch (menuId) {
		case R.string.ui_menu_sub_edit_machine_name: // 「Device」
			intent = new Intent(this, MenuMachineNameActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the target in this task
			// and closes the activities above it, instead of stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isAnimation = true;
			break;

		case R.string.ui_menu_sub_edit_zone: // 「Zone」
			intent = new Intent(this, MenuDeviceItemActivity.class);
			// The same MenuDeviceItemActivity serves Zone, Selector and NetSvc; the SETTING_TYPE
			// extra is the only difference between the three intents.
			intent.putExtra("SETTING_TYPE", MenuDeviceItemActivity.TYPE_ZONE);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isAnimation = true;
			break;

		case R.string.ui_menu_sub_edit_selector: // 「Selector」
			intent = new Intent(this, MenuDeviceItemActivity.class);
			intent.putExtra("SETTING_TYPE", MenuDeviceItemActivity.TYPE_SELECTOR);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isAnimation = true;
			break;

		case R.string.ui_menu_sub_edit_netsvc: // 「NetSvc」
			intent = new Intent(this, MenuDeviceItemActivity.class);
			intent.putExtra("SETTING_TYPE", MenuDeviceItemActivity.TYPE_NET_SERVICE);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isAnimation = true;
			break;

		case R.string.ui_menu_sub_edit_usb_update: // 「UsbUpdate」
			intent = new Intent(this, MenuDeviceUpdateActivity.class);
			// UPDATE_TYPE is the only difference between the two update intents; neither sets
			// isAnimation, so no fade is applied.
			intent.putExtra(MenuDeviceUpdateActivity.UPDATE_TYPE, MenuDeviceUpdateActivity.TYPE_USB_UPDATE);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.string.ui_menu_sub_edit_net_update: // 「NetUpdate」
			intent = new Intent(this, MenuDeviceUpdateActivity.class);
			intent.putExtra(MenuDeviceUpdateActivity.UPDATE_TYPE, MenuDeviceUpdateActivity.TYPE_NET_UPDATE);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.string.ui_menu_sub_edit_netsetup: // 「Web Setup」
			intent = new Intent();
			intent.setClass(this, WifiSetupActivity.class);
			bundle = new Bundle();
			// Type and Title both carry the item's localized label, and the IP address comes from
			// the app's connection; finish() after startActivity removes this menu from the task.
			bundle.putString(IConst.C_Type,
					getString(R.string.ui_menu_sub_edit_netsetup));
			bundle.putString(IConst.C_IpAddress, ipAddress);
			bundle.putString(IConst.C_Title,
					getString(R.string.ui_menu_sub_edit_netsetup));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		case R.string.ui_menu_sub_edit_initialize: // 「Initialize」
			// Nothing is sent until the user confirms in the dialog.
			showInitializeAlert();
			break;

		case R.string.ui_menu_sub_edit_othersetup: // 「Other Setup」
			intent = new Intent();
			intent.setClass(this, WifiSetupActivity.class);
			bundle = new Bundle();
			bundle.putString(IConst.C_Type,
					getString(R.string.ui_menu_sub_edit_othersetup));
			bundle.putString(IConst.C_IpAddress, ipAddress);
			bundle.putString(IConst.C_Title,
					getString(R.string.ui_menu_sub_edit_othersetup));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		case R.string.ui_menu_sub_edit_wifisetup: // 「WiFi Setup」
			intent = new Intent();
			intent.setClass(this, WifiSetupActivity.class);
			bundle = new Bundle();
			bundle.putString(IConst.C_Type,
					getString(R.string.ui_menu_sub_edit_wifisetup));
			bundle.putString(IConst.C_IpAddress, ipAddress);
			bundle.putString(IConst.C_Title,
					getString(R.string.ui_menu_sub_edit_wifisetup));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		default:
			// 処理なし
			break;
		}
		// Only the item screens that set isAnimation get the fade-in and fade-out transition.
		if (isAnimation) {
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		}
	}

}
