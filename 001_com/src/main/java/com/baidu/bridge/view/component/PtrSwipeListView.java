/*
 * Swipe-menu list embedded in a PtrListView, the pull-to-refresh container. It keeps the
 * container's footer and empty view wired in, and it offsets swipe positions past header rows.
 * Index errors raised during drawing or touch dispatch are caught and logged. setEmptyView goes up
 * to the container, which is then expected to come back through setEmptyViewInternal to reach the
 * list's own empty view.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.baidu.bridge.view.baseview.EmptyViewMethodAccessor;
import com.baidu.bridge.view.pulltorefresh.RefreshState;
import com.baidu.bridge.view.swipemenulistview.SwipeMenuListView;

/**
 * @des 支持左右滑动，上下拉进行刷新和加载更多
 */
public class PtrSwipeListView extends SwipeMenuListView implements EmptyViewMethodAccessor {
	final PtrListView ptrListView;
	private boolean footerAdded = false;

	public PtrSwipeListView(PtrListView ptrListView, Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.ptrListView = ptrListView;
	}
	@Override
	public void applyPosition(int position) {
		// Adapter positions include header rows, and the swipe logic expects data positions. For
		// example, with 2 headers, position 5 becomes 3.
		super.applyPosition(position-getHeaderViewsCount());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// While a refresh is running, the header is hidden on every frame before the children
			// are drawn.
			if (ptrListView.getState() == RefreshState.REFRESHING) {
				super.setHeaderViewVisible(false);
			}
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If an IndexOutOfBoundsException is caught, the method reports the event as unhandled
		// (false).
		boolean result=false;
		try {
			result=super.dispatchTouchEvent(ev);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added at most once, and before super.setAdapter, so the list wraps the
		// adapter with the footer in place. The footer is marked not selectable.
		if (ptrListView.footerView != null && !footerAdded) {
			addFooterView(ptrListView.footerView, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setEmptyView(View emptyView) {
		// Sends the call to the container so that it can manage the empty view.
		this.ptrListView.setEmptyView(emptyView);
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		// The container's way back to the ListView's real setEmptyView; calling the overridden
		// method here would bounce back to the container instead.
		super.setEmptyView(emptyView);
	}
}
