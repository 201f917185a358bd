package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.baidu.bridge.listener.ScrollListener;

/** ScrollView that reports its scroll position (统计页各站点报表). */
public class ObservableScrollView extends ScrollView {

	private ScrollListener scrollViewListener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollListener listener) {
		scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// super first, so the scroll position is updated before the listener sees it. Without a
		// listener this is a plain ScrollView.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
