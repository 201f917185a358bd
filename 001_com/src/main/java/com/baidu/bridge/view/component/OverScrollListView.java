/*
 * List view for API 9 and later that passes every overscroll to OverScrollHelper for its owning
 * pull-to-refresh view. The platform's own overscroll handling still decides the result.
 */
package com.baidu.bridge.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.baidu.bridge.view.pulltorefresh.OverScrollHelper;

@TargetApi(9)
final class OverScrollListView extends PtrSwipeListView {
	final PtrListView ptrListView2;

	public OverScrollListView(PtrListView ptrListView2, Context ctx, AttributeSet attrs) {
		super(ptrListView2, ctx, attrs);
		this.ptrListView2 = ptrListView2;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The superclass runs first, so the helper sees the deltas after the platform has applied
		// its overscroll. The helper's work does not change the value returned.
		boolean overScrolled = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
		OverScrollHelper.handleOverScroll(this.ptrListView2, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
		return overScrolled;
	}
}
