/*
 * Base RelativeLayout for list rows with title, subtitle and detail text views. It inflates the
 * subclass's layout and then calls initViews so that subclasses can assign them.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bridge.view.baseview.ListItemView;

public abstract class TripleTextItem extends RelativeLayout implements ListItemView {
	protected TextView titleView;
	protected TextView subtitleView;
	protected TextView detailView;

	public TripleTextItem(Context context) {
		super(context);
		// Both the inflate and initViews run during super construction, before subclass fields are
		// set, so neither may rely on subclass field state.
		View.inflate(context, getLayoutId(), this);
		initViews();
	}

}
