/*
 * Hosts the music screens inside one ActivityGroup and keeps its own back stack. Screens are
 * launched through the overridden startActivity. Each launch runs inside the LocalActivityManager,
 * shows its decor view, and pushes an entry onto mHistory with the newest entry first. back()
 * either pops an entry or, for two screen classes, forwards the back key to the current activity,
 * and then relaunches the top entry. With only the root entry left, back() pages the root screen
 * toward its main page or asks whether to quit. The quit dialog ends the whole process.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;

import java.util.LinkedList;

/**
 * <p>
 * The Class MusicGroupActivity.
 * </p>
 * <pre>
 * 【機能説明】
 * ・音楽機能の各画面を管理するActivityGroup
 * </pre>
 */
public final class MusicGroupActivity extends ActivityGroup
{
	/** for log */
	protected final String mClassName = this.getClass().getSimpleName();
	
	/** アクティビティ履歴 */
	private final LinkedList<ActivityContext> mHistory = new LinkedList<ActivityContext>();
	
    /**
     * Holds one history entry. cloneFilter copies only the intent's filter fields (action, data,
     * type, categories, component), so extras are not kept when the entry is relaunched.
     */
    private class ActivityContext {
    	Intent mIntent; 
    	View mView; 
    	
    	public ActivityContext(final Intent intent, final View view) {
    		mIntent = intent.cloneFilter();
    		mView = view;
    	}
    }
	
	/**
	 * The back button and the back key both route to back().
	 */
	@Override
	public final void onBackPressed() {
		back();
	};
	
	/**
	 * onKeyDown.
	 * <pre>
	 * ・KeyEvent.KEYCODE_BACK の場合は戻る処理を行う。
	 * </pre>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			back();
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;		
		}
		
		return bRet;
	}
	
	/** MusicGroupActivity instance */
	public static MusicGroupActivity group;
	
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A public static handle to the running group. Each onCreate overwrites it.
		group = this;
		
		// Goes through the overridden startActivity, so ControlActivity becomes the first, or
		// root, history entry.
		final Intent intent = new Intent(this, ControlActivity.class);
		startActivity(intent);
	}
	
	@Override
	public final void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * startActivity.
	 * Intentを元にActivityの設定を行う。
	 * @param intent startActivityするアプリケーションの情報
	 */
	@Override
	public final void startActivity(Intent intent)
	{
		if (intent == null) {
			Logger.e(mClassName, "intent is null");
			return;
		}
		
		final ComponentName component = intent.getComponent();
		if (component == null) {
			Logger.e(mClassName, "component is null");
			return;
		}
		
		// The LocalActivityManager keys activities by this id, so each component class shares one
		// id no matter which intent launched it.
		final String id = component.toString();
		final Window window = getLocalActivityManager().startActivity(id, intent);
		final View view = window.getDecorView();
		
		// The newest screen goes to the head of the list, and back() and restartActivity read it
		// with getFirst().
		mHistory.addFirst(new ActivityContext(intent, view));
		
	    setContentView(view);
	}
	
	/**
	 * restartActivity.
	 * ActivityContextを元にActivityの再起動を行う。
	 * @param activityContext 再起動するActivityの情報
	 */
	private final void restartActivity(final ActivityContext activityContext)
	{
		// Relaunches without pushing history. The component is taken as non-null because
		// startActivity refused intents without one.
		if(activityContext != null){
			final Intent intent = activityContext.mIntent;
			final ComponentName component = intent.getComponent();
			final String id = component.toString();
			final Window window = getLocalActivityManager().startActivity(id, intent);
			final View view = window.getDecorView();
			setContentView(view);
		}
	}
	/**
	 * 戻る処理。
	 * 履歴が1件の場合はメインページへ向けてページを切り替えるか、終了確認ダイアログを表示する。
	 */
	public final void back()
	{
		if (mHistory.isEmpty()) {
			//Nothing.
		} else {
			// With only the root screen left, paging replaces popping. For example, with the main
			// page at 2 and the current page at 4, the "previous" button is clicked, moving one
			// page toward 2.
			if (mHistory.size() == 1) {
				final View view = mHistory.getFirst().mView;
				final App app = (App)getApplication();
				final int current = app.getCtrlScrPage();
				final int mainPage = app.getCtrlScrMainPage();
				
				if(current == mainPage)
					showDialog(DIALOG_FINISH);
				else{
					ImageButton ib;
					if(current > mainPage){
						ib = view.findViewById(R.id.ImageButtonPagePrev);
					}else{
						ib = view.findViewById(R.id.ImageButtonPageNext);
					}
	
					if(ib != null){
						ib.performClick();
					}else{
						// The layout has no page button, so the quit dialog is the fallback.
						showDialog(DIALOG_FINISH);
					}
				}
				// Returns so that the root is not relaunched after paging.
				return;
			} else {
				// 押されたActivityのクラスをチェック
				final String topClassName = mHistory.getFirst().mIntent.getComponent().getShortClassName();
				// For these two screens the back key is passed to the current activity with a null
				// event, and the history entry is kept.
				if(topClassName.contains("MusicActivity2012") ||
						topClassName.contains("UsbActivity2012")){
					// キー入力イベントを発生させる
					getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}else{
					// リストから情報を削除
					mHistory.removeFirst();
				}
			}
		}

		// 最上位のActivityを再起動
		if (!mHistory.isEmpty()) {
			// For example, with history [B, A], B is removed and A is relaunched.
			restartActivity(mHistory.getFirst());
		} else {
			// Reached only when the history was empty on entry.
			Logger.e(mClassName, "History have 1 view at least ");
			showDialog(DIALOG_FINISH);
		}
	}
	
	/**
	 * 指定されたActivityが履歴の最上位に存在する場合、戻る処理を行う。
	 * @param activity 判定するActivity 
	 * @return trueなら存在する
	 */
	public final boolean back(final Activity activity) {
		boolean bRet = false;

		// A do/while(false) block, so each failed check can break straight to the return.
		do {
			// check parameter
			if (activity == null) {
				break;
			}

			if (mHistory.isEmpty()) {
				break;
			}

			final Window window = activity.getWindow();
			if (window == null) {
				break;
			}

			final View compareView = window.getDecorView();
			if (compareView == null) {
				break;
			}

			// check history
			if (compareView == mHistory.getFirst().mView) {
				back();
				bRet = true;
			}
		} while (false);

		return bRet;
	}

	public final void moveToTop()
	{
		if(mHistory.isEmpty()){
			// Nothing
		}else{
			if((mHistory.size()) == 1){
				// Nothing
			}else{
				// For example, with history [C, B, A], C and B are removed and A is relaunched. A
				// history of size 0 or 1 is left as is.
				while((mHistory.size()) != 1){
					mHistory.removeFirst();
				}
				restartActivity(mHistory.getFirst());
			}
		}
	}
    /****************************************************************************
	 * Instance - Dialog
	 ****************************************************************************/
	/**　Dialog Identity.				*/
	private static final int DIALOG_FINISH = 0;
	
	@Override
    protected final Dialog onCreateDialog(int id) {
    	// Any id other than DIALOG_FINISH returns null.
    	CustomDialog dialog = null;
    	
    	switch(id) {
    	case DIALOG_FINISH:
    		final CustomDialog.Builder dialogBox = new CustomDialog.Builder(this);
    		dialogBox.setTitle(R.string.ui_dlg_title_is_finish);
    		dialogBox.setMessage(R.string.ui_dlg_msg_app_finish);
    		dialogBox.setNegativeButton(R.string.ui_button_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
    		dialogBox.setPositiveButton(R.string.ui_button_ok, new DialogInterface.OnClickListener() {
    				private final MusicGroupActivity mRoot = MusicGroupActivity.this;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Finishes the group, unregisters the app's Wi-Fi receiver, and then kills
						// the process.
						mRoot.finish();
						
						final App app = (App)mRoot.getApplication();
						app.unregisterReceiver(app.mWifiReceiver);
						
						Process.killProcess(Process.myPid());

					}
				});

    		dialog = dialogBox.create();
    		break;
    	default:
    		// Nothing
    		break;
    	}
        return dialog;
    }
}
