package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.bridge.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh scroll view (统计页、留言详情): the XML children go into the ScrollView,
 * between the pull header and the pull-up footer.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	private LinearLayout content;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// Header first and footer last; onFinishInflate inserts the XML children between them.
		content.addView(mHeaderLayout);
		content.addView(mFooterLayout);
		scrollView.addView(content);
		return scrollView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 0 is the ScrollView added by the base constructor. Each later child moves into
		// content just before the footer, which keeps XML order.
		while (getChildCount() > 1) {
			View child = getChildAt(1);
			removeViewAt(1);
			content.addView(child, content.getChildCount() - 1);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// Ready once the viewport's bottom reaches the content's bottom; content shorter than the
		// viewport is always ready.
		return mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= content.getHeight();
	}
}
