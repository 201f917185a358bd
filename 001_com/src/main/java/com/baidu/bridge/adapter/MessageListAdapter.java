/*
 * Lists message summaries with sticky date headers. The constructor copies the given entities into
 * the inherited items list, and getView binds each one to a MsgListItemView. The header callbacks
 * decide whether a row starts a new time group by comparing its entity with a neighbour through
 * isSameTime, and show the entity's header date text.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.view.component.MsgListItemView;
import com.baidu.bridge.view.swipemenulistview.StickyHeaderListener;

import java.text.ParseException;
import java.util.List;

public class MessageListAdapter extends TimedListAdapter implements StickyHeaderListener {

	public MessageListAdapter(Context mContext , List<MsgListItemEntity> msgListItemEntities) {
		super();
		this.context = mContext;
		// Cleared first so the list holds only the given entities; a null list leaves it empty.
		items.clear();
		if (msgListItemEntities != null) {
			items.addAll(msgListItemEntities);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getHeaderId(int position) {
		// Negative positions get header id 0 without touching the list.
		if (position < 0) {
			return 0; 
		}
		
		MsgListItemEntity prevEntity = null;
		MsgListItemEntity nowEntity = null;
		// Here the neighbour is the next row; the last row has none and is compared against null.
		// The result is 1 when isSameTime reports a match, and 2 otherwise or when date parsing
		// throws.
		if (position < getCount() - 1) {
			prevEntity = (MsgListItemEntity) getItem(position + 1);
		}
		nowEntity = (MsgListItemEntity) getItem(position);
		
		try {
			if (isSameTime(nowEntity, prevEntity)) {
				return 1; 
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return 2;
	}

	@Override
	public void configureHeader(View header, int position) {
		MsgListItemEntity prevEntity = null;
		MsgListItemEntity nowEntity = null;
		// This compares with the previous row instead; row 0 is compared against null. The header
		// shows the date only when the two differ and is hidden when they match.
		if (position > 0) {
			prevEntity = (MsgListItemEntity) getItem(position - 1);
		}
		nowEntity = (MsgListItemEntity) getItem(position);
		
		try {
			if (!isSameTime(nowEntity, prevEntity)) {
				header.setVisibility(View.VISIBLE);
				TextView textView = (TextView) header.findViewById(R.id.text);
				textView.setText(nowEntity.getHeaderDisplayDate());
			} else {
				header.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateHeader(View view, int position, int headerId) {
		TextView textView = (TextView) view.findViewById(R.id.text);
		MsgListItemEntity nowEntity = (MsgListItemEntity) getItem(position);
		try {
			textView.setText(nowEntity.getHeaderDisplayDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View adapterView = convertView;
		if (adapterView == null) {
			adapterView = new MsgListItemView(context);
		}
		MsgListItemEntity sentGroupMessageEntityTmp = (MsgListItemEntity) items.get(position);
		MsgListItemView groupMessageListItemView = (MsgListItemView) adapterView;
		groupMessageListItemView.bind(sentGroupMessageEntityTmp);
		return adapterView;
	}
}
