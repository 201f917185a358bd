/*
 * Turns a list of client Items into rows, each drawn by a DetailItemView that binds one item.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.bridge.client.message.Item;
import com.baidu.bridge.view.component.DetailItemView;

import java.util.List;

public class ClientListAdapter extends ArrayAdapter {
	public ClientListAdapter(Context context, List items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View adapterView = convertView;
		// A new DetailItemView is made only when no recycled view is given; the cast below assumes
		// every recycled row is one too.
		if (adapterView == null) {
			adapterView = new DetailItemView(getContext());
		}
		Item clientDetail = (Item) getItem(position);
		DetailItemView detailItemView = (DetailItemView) adapterView;
		detailItemView.bind(clientDetail);

		return adapterView;
	}
}
