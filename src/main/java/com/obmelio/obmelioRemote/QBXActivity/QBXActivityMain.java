/*
 * Runs a step-by-step setup wizard that shows one BaseFragment at a time in the LLayoutRep area,
 * with Prev and Next image buttons in a footer. The current step number lives in the App's shared
 * UiContext. Next increments the step and pushes a new BaseFragment onto the back stack; Prev
 * rewinds the step and pops the back stack. Each new BaseFragment reads the step while it builds
 * its view, and sets the footer buttons through the public getters, so the step must be set before
 * the transaction is committed.
 */
package com.obmelio.obmelioRemote.QBXActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.QBXFragment.BaseFragment;
import com.obmelio.obmelioRemote.QBXModel.UiContext;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;

public class QBXActivityMain extends Activity {
    /**
     * Taken from AppUtility when the field is initialised; its mUi object is the same step state
     * that every BaseFragment reads and writes.
     */
    private App mApp = AppUtility.getApp();
    private View mFooter;
    private ImageButton mPrev;
    private ImageButton mNext;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qbx_activity_main);
        mFooter = findViewById(R.id.LLayoutFoot);
        mPrev = findViewById(R.id.IBtnPrev);
        mNext = findViewById(R.id.IBtnNext);
        mPrev.setOnClickListener(mBtnOnClickListener);
        mNext.setOnClickListener(mBtnOnClickListener);
        // On restore, the fragment manager recreates the existing fragment, so the first page is
        // added, and the wizard restarts at step 0, only on a fresh start. BaseFragment reads
        // this value in onCreateView to choose its page.
        if(savedInstanceState == null){
        	mApp.mUi.setmCurrStep(0);
        	FragmentTransaction ft = getFragmentManager().beginTransaction();
        	ft.setCustomAnimations(android.R.animator.fade_in,android.R.animator.fade_out);
        	ft.replace(R.id.LLayoutRep, new BaseFragment());
        	ft.commit();
        }
    }

    @Override
	public void onBackPressed() {
        // Back closes the whole activity instead of popping a wizard page; only the Prev button
        // walks back through the fragment back stack.
        finish();
	}

	@SuppressLint("NewApi")
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener(){
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			UiContext utx = mApp.mUi;
			switch (v.getId()) {
			case R.id.IBtnPrev:
			{
				FragmentManager ftm = getFragmentManager();
				// With an empty back stack nothing is popped and the step is left as it is, so the
				// first page cannot be rewound.
				if (ftm.getBackStackEntryCount() > 0) {
					// The first page of each branch returns to the page that chose it, not to step
					// minus one: 10 returns to 1, and 20 or 30 return to 2. Any other step, for
					// example 22, simply becomes 21.
					if (utx.getmCurrStep() == 10) {
						utx.setmCurrStep(1);
					} else if (utx.getmCurrStep() != 20 && utx.getmCurrStep() != 30) {
						utx.setmCurrStep(utx.getmCurrStep() - 1);
					} else {
						utx.setmCurrStep(2);
					}
					ftm.popBackStack();
				}
			}
				break;
			case R.id.IBtnNext:
				// Incremented before the transaction so the new BaseFragment sees the next step in
				// onCreateView; for example 21 becomes 22.
				utx.setmCurrStep(utx.getmCurrStep() + 1);
				// Replace the Content with Fragment and With Animation
				FragmentEnterIn();
				break;
			default:
				break;
			}
		}
    	
    };
    
    @SuppressLint("NewApi")
	private void FragmentEnterIn(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The first two animators play when this page is pushed, and the last two play when Prev
		// pops it.
		ft.setCustomAnimations(R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_right_exit);
		ft.replace(R.id.LLayoutRep, new BaseFragment());
		// Putting the transaction on the back stack lets Prev's popBackStack bring back the
		// previous page.
		ft.addToBackStack(null);
		ft.commit();
    }
	
	public ImageButton getPrevBtn(){
		return mPrev;
	}
	
	public ImageButton getNextBtn(){
		return mNext;
	}
	
	public View getFooter(){
		return mFooter;
	}
}
