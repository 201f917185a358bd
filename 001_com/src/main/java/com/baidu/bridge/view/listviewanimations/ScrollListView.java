package com.baidu.bridge.view.listviewanimations;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView placed inside a ScrollView (留言详情): measures all its rows so the ScrollView scrolls them. */
public class ScrollListView extends ListView {

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge height makes ListView measure every row and report their total. The
		// shift by 2 keeps the size within the 30 bits a MeasureSpec can hold.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
