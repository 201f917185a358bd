/*
 * Shows visitor detail Items as rows that cannot be selected or clicked, each drawn by a
 * VisitorDetailBottomItem.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.bridge.client.message.Item;
import com.baidu.bridge.view.component.VisitorDetailBottomItem;

import java.util.List;

public class NonSelectableAdapter extends ArrayAdapter {
	public NonSelectableAdapter(Context context, List items) {
		super(context, 0, items);
	}

	/**
	 * Both overrides return false for every row, so the list treats none as enabled and no row
	 * takes clicks or selection.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View adapterView = convertView;
		if (adapterView == null) {
			// Recycled views are reused as VisitorDetailBottomItem, so every row view here must be
			// that type.
			adapterView = new VisitorDetailBottomItem(getContext());
		}
		Item visitorDetail = (Item) getItem(position);
		VisitorDetailBottomItem detailItemView = (VisitorDetailBottomItem) adapterView;
		detailItemView.bind(visitorDetail);
		return adapterView;
	}
}
