/*
 * Builds its only view in code and shows the model name from the description current when the
 * screen is created; before any NRI reply that name is empty.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;

/**
 * The Device screen of the settings menu: the connected receiver's name.
 */
public class MenuMachineNameActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		// 22 is in scaled pixels, the unit setTextSize uses by default; the padding values are
		// plain pixels.
		name.setTextSize(22);
		name.setPadding(16, 16, 16, 16);
		name.setText(AppUtility.getApp().getMachine().getName());
		setContentView(name);
	}
}
