package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.baidu.bridge.view.pulltorefresh.PullToRefreshBase;
import com.baidu.bridge.view.swipemenulistview.SwipeMenuListView;

/**
 * Pull-to-refresh list: a PtrSwipeListView whose first row is the pull header and last row the pull-up footer.
 */
public class PtrListView extends PullToRefreshBase<SwipeMenuListView> {

	View footerView;

	public PtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = mFooterLayout;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		PtrSwipeListView listView = new PtrSwipeListView(this, context, attrs);
		// Clears the id read from attrs so the inner list and this wrapper do not share the XML
		// id.
		listView.setId(View.NO_ID);
		// The pull header is the list's first row and cannot be selected.
		listView.addHeaderView(mHeaderLayout, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = mRefreshableView.getChildAt(0);
		// An empty list counts as at the top; otherwise the header row must be the first visible
		// row and not scrolled above the top edge.
		return first == null || (mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// An empty list counts as at the bottom; otherwise the last row must be visible and end
		// within the list's height.
		return last == null || (mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	public void setEmptyView(View emptyView) {
		((PtrSwipeListView) mRefreshableView).setEmptyViewInternal(emptyView);
	}
}
