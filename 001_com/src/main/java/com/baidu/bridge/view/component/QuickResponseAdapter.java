/*
 * Adapter that shows an array of canned reply strings, one inflated text row each, reusing
 * recycled rows.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.bridge.R;

class QuickResponseAdapter extends ArrayAdapter {
	public QuickResponseAdapter(Context context, String[] words) {
		super(context, 0, words);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = View.inflate(getContext(), R.layout.view_quick_response_list_item, null);
		}
		// The row layout's root is cast to TextView below, so that layout must have a TextView as
		// its top-level view.
		String word = (String) getItem(position);

		((TextView) v).setText(word);

		return v;
	}
}
