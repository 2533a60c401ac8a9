/*
 * Lists WifiInfoModel items in ArrayAdapter's standard one-line row and replaces the row's text
 * with the network's SSID.
 */
package com.obmelio.obmelioRemote.QBXadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmelio.obmelioRemote.QBXModel.WifiInfoModel;

import java.util.List;

/**
 * One row per scanned network, showing its SSID.
 */
public class WifiApItemAdapter extends ArrayAdapter<WifiInfoModel> {

	public WifiApItemAdapter(final Context context, final List<WifiInfoModel> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// For simple_list_item_1 the base view is a TextView and reuses convertView when one is
		// given; the text it sets from toString is overwritten on the next line.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getmSSID());
		return row;
	}
}
