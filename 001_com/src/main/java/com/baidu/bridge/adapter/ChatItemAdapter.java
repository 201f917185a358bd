/*
 * Shows a list of message Items as rows, each drawn by a DetailListItemView that binds one item.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.bridge.client.message.Item;
import com.baidu.bridge.view.component.DetailListItemView;

import java.util.List;

public class ChatItemAdapter extends ArrayAdapter {
	public ChatItemAdapter(Context context, List items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View adapterView = convertView;
		// A row view is created only when there is none to recycle; a recycled view is cast back,
		// so every row view given to this adapter must be a DetailListItemView.
		if (adapterView == null) {
			adapterView = new DetailListItemView(getContext());
		}
		Item chatDetail = (Item) getItem(position);
		DetailListItemView detailItemView = (DetailListItemView)adapterView;
		detailItemView.bind(chatDetail);
		return adapterView;
	}
}
