/*
 * Keeps the wizard's step and works out the Prev and Next visibility from it each time the step is
 * set. It starts as if step 0 had been set, with Prev hidden and Next shown.
 */
package com.obmelio.obmelioRemote.QBXModel;

/**
 * The wizard's current step and the Prev/Next visibility that goes with it.
 */
public class UiContext {
	private int mCurrStep = 0;
	private boolean mPrevVisible = false;
	private boolean mNextVisible = true;

	public int getmCurrStep() {
		return mCurrStep;
	}

	/**
	 * Prev shows on every step but the tip page. Next shows where the page itself leads on: not on
	 * the choosers 1 and 2, not on 21 (the page shows it once the phone is on the device's
	 * network) and not on the success pages 12, 23 and 31.
	 */
	public void setmCurrStep(final int step) {
		mCurrStep = step;
		mPrevVisible = (step != 0);
		// Step 21 shows Prev and hides Next, and step 10 shows both.
		mNextVisible = (step == 0 || step == 10 || step == 11 || step == 20 || step == 22 || step == 30);
	}

	public boolean ismPrevVisible() {
		return mPrevVisible;
	}

	public boolean ismNextVisible() {
		return mNextVisible;
	}
}
