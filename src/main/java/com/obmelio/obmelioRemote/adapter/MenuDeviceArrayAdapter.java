/*
 * Adapts a fixed array of string resource ids to list rows, inflating a one-line row only when no
 * recycled row is given.
 */
package com.obmelio.obmelioRemote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the device settings menu. Each item is a string resource id; the row shows its text.
 */
public class MenuDeviceArrayAdapter extends BaseAdapter {
	private final Integer[] mItems;

	public MenuDeviceArrayAdapter(final Integer[] items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Integer getItem(final int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(final int position) {
		// The resource id doubles as the row id, so a row's id stays the same when positions
		// change.
		return mItems[position];
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// The Integer unboxes to int, so setText looks it up as a string resource; every item must
		// be a valid string resource id.
		row.setText(mItems[position]);
		return row;
	}
}
