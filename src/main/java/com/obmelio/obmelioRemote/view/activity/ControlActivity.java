/*
 * Shows one page of mPages inside mPageFrame, with prev and next buttons that step by one page and
 * hide at either end. Each page shown is stored on App, so after an NRI reply the pages are
 * rebuilt at the same page. onCreate builds the pages before it connects, so the screen has
 * content while the description is still on its way.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obmelio.commonLib.Utility;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.ControlScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase;

import java.util.List;

/**
 * The remote's main screen inside MusicGroupActivity. It shows one of its pages at a time; the
 * page buttons move between them, and the current and main page are kept on App.
 */
public class ControlActivity extends ActivityBase {
	/** The page shown first, which back in MusicGroupActivity returns to. */
	private static final int MAIN_PAGE = 0;

	private App mApp = null;
	private FrameLayout mPageFrame = null;
	private ImageButton mPagePrev = null;
	private ImageButton mPageNext = null;
	private CustomLinearLayoutBase[] mPages = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
		mApp = (App) getApplication();
		mPageFrame = findViewById(R.id.FrameLayoutPages);
		mPagePrev = findViewById(R.id.ImageButtonPagePrev);
		mPageNext = findViewById(R.id.ImageButtonPageNext);
		mPagePrev.setOnClickListener(mOnClickListener);
		mPageNext.setOnClickListener(mOnClickListener);
		buildPages(MAIN_PAGE);
		// The receiver's description arrives once connected and rebuilds the pages.
		mApp.connect();
	}

	/**
	 * The pages follow the receiver's description, so they are built again when it changes.
	 */
	private void buildPages(final int page) {
		// Makes new views each time; showPage removes the old ones from mPageFrame.
		mPages = new CustomLinearLayoutBase[] { new ControlScrLinearLayout(this) };
		showPage(page);
	}

	private void showPage(final int page) {
		// Clamps the page into range: with one page, a request for page 1 or page -1 shows page 0.
		int shown = Math.max(0, Math.min(page, mPages.length - 1));
		mPageFrame.removeAllViews();
		mPageFrame.addView(mPages[shown]);
		// Stored on the app so that a rebuild after an NRI reply, and the page buttons, start from
		// this page.
		mApp.setCtrlScrPage(shown, MAIN_PAGE);
		mPagePrev.setVisibility(shown > 0 ? View.VISIBLE : View.INVISIBLE);
		mPageNext.setVisibility(shown < mPages.length - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mPagePrev) {
				showPage(mApp.getCtrlScrPage() - 1);
			} else if (v == mPageNext) {
				showPage(mApp.getCtrlScrPage() + 1);
			}
		}
	};

	@Override
	protected String[] getPermissionIscpCommands() {
		// asList copies into a list that can grow, so NRI can be added to the commands the base
		// class allows.
		List<String> list = Utility.asList(super.getPermissionIscpCommands());
		list.add("NRI");
		return Utility.toArray(String.class, list);
	}

	@Override
	protected void onEconNRIUpdate(String msg) {
		// Rebuilds at the stored page, which showPage clamps if fewer pages now exist.
		buildPages(mApp.getCtrlScrPage());
	}
}
