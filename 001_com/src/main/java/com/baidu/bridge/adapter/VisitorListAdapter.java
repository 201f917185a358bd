/*
 * Shows online visitors from the shared list in BrowseVisitorLogic, read fresh on every count,
 * item and row call instead of from the inherited items list. Every row gets header id 0 and both
 * header callbacks do nothing, so no date grouping happens here.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bridge.entity.BrowseVisitor;
import com.baidu.bridge.logic.BrowseVisitorLogic;
import com.baidu.bridge.view.component.OnlineVisitorItemView;
import com.baidu.bridge.view.swipemenulistview.StickyHeaderListener;

public class VisitorListAdapter extends TimedListAdapter implements StickyHeaderListener {

	/**
	 * Only sets the context; content comes from the shared list, so the list view shows changes to
	 * it only after the adapter is refreshed.
	 */
	public VisitorListAdapter(Context mContext) {
		super();
		this.context = mContext;
		notifyDataSetChanged();
	}

	@Override
	public int getHeaderId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return BrowseVisitorLogic.getInstance().visitors.size();
	}

	@Override
	public Object getItem(int position) {
		return BrowseVisitorLogic.getInstance().visitors.get(position);
	}

	@Override
	public void configureHeader(View header, int position) {
	}

	@Override
	public void updateHeader(View view, int position, int headerId) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View adapterView = convertView;
		if (adapterView == null) {
			// Each row binds the visitor's online entity into an OnlineVisitorItemView, reused
			// when recycled.
			adapterView = new OnlineVisitorItemView(context);
		}
		BrowseVisitor browseVisitor = (BrowseVisitor) BrowseVisitorLogic.getInstance().visitors.get(position);
		OnlineVisitorItemView onlineVisitorItemView = (OnlineVisitorItemView) adapterView;
		onlineVisitorItemView.bindVisitor(browseVisitor.getOnLineVisitorEnty());
		return adapterView;
	}
}
