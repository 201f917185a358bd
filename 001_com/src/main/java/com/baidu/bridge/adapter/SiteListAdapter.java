/*
 * Lists SiteEntity objects as rows, each bound into a StaticsPopItem.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.bridge.entity.SiteEntity;
import com.baidu.bridge.view.component.StaticsPopItem;

import java.util.List;

public class SiteListAdapter extends ArrayAdapter {
	public SiteListAdapter(Context context, List items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View adapterView = convertView;
		// A StaticsPopItem is created only when there is no recycled view; recycled views are
		// cast, so every row must be that type.
		if (adapterView == null) {
			adapterView = new StaticsPopItem(getContext());
		}
		SiteEntity siteEntity = (SiteEntity) getItem(position);
		StaticsPopItem detailItemView = (StaticsPopItem) adapterView;
		detailItemView.bind(siteEntity);
		return adapterView;
	}
}
