/*
 * Supplies the cells of an expression grid, one ImageView per ExpressContent entry showing that
 * entry's resId drawable over a shared background. Cells are recycled through a holder stored as
 * each view's tag.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.bridge.R;
import com.baidu.bridge.entity.ExpressContent;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater;
	/**
	 * Public and read on every call, so a caller that replaces or edits this list must notify the
	 * adapter for the grid to follow.
	 */
	public List<ExpressContent> gridItems;

	public ExpressionAdapter(Context contextTemp, GridView gridView,
			List<ExpressContent> list) {
		context = contextTemp;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gridItems = list;
	}

	public int getCount() {
		return gridItems == null ? 0 : gridItems.size();
	}

	public Object getItem(int position) {
		return gridItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GriditemImageview gridViewItem;
		if (convertView == null) {
			// Inflated with no parent, so the layout's root layout params are not resolved against
			// the grid.
			convertView = inflater.inflate(R.layout.chat_griditem_imageview,
					null);
			gridViewItem = new GriditemImageview();
			gridViewItem.itemImageView = (ImageView) convertView
					.findViewById(R.id.chat_griditem_imageview);
			convertView.setTag(gridViewItem);
		} else {
			gridViewItem = (GriditemImageview) convertView.getTag();
		}
		// Each call resets both the image and the background, so a recycled cell never keeps a
		// previous entry's icon.
		gridViewItem.itemImageView.setImageResource(gridItems.get(position).resId);
		gridViewItem.itemImageView.setBackgroundResource(R.drawable.express_item_bg);
		return convertView;
	}

	private class GriditemImageview {
		public ImageView itemImageView;
	}
}
