package com.baidu.bridge.view.listviewanimations;

import android.content.Context;
import android.util.AttributeSet;

/** The lower list of 留言详情 (visitor details), expanded like ScrollListView. */
public class BottomScrollListView extends ScrollListView {

	public BottomScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
