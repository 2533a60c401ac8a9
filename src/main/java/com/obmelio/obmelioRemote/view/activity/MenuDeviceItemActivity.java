/*
 * Picks one list by the SETTING_TYPE extra and shows the names as plain one-line rows. The data is
 * read only once in onCreate, so a description that arrives later is not shown until the screen is
 * created again.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.model.DeviceDescriptionFromVCR;
import com.obmelio.obmelioRemote.model.NetServiceInfo;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the connected receiver's selectors (SETTING_TYPE 0), zones (1) or net services (2). Net
 * services come from the list last stored through ObmelioRemoteFacade, else from the description.
 */
public final class MenuDeviceItemActivity extends ListActivity {
	public static final int TYPE_SELECTOR = 0;
	public static final int TYPE_ZONE = 1;
	public static final int TYPE_NET_SERVICE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_dev);
		DeviceDescriptionFromVCR device = AppUtility.getApp().getDescription();
		List<String> names = new ArrayList<String>();
		// A missing extra or an unknown value falls through to the selector list.
		switch (getIntent().getIntExtra("SETTING_TYPE", TYPE_SELECTOR)) {
		case TYPE_ZONE:
			names.addAll(device.getZones());
			break;
		case TYPE_NET_SERVICE:
			NetServiceEntity[] stored = ObmelioRemoteFacade.getNetServices();
			// Only null falls back to the description; an empty stored array shows no rows.
			if (stored != null) {
				for (NetServiceEntity service : stored) {
					names.add(service.getName());
				}
			} else {
				for (NetServiceInfo service : device.getNetServiceInfo()) {
					names.add(service.getName());
				}
			}
			break;
		default:
			names.addAll(device.getSelectors());
			break;
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
