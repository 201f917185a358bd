package com.baidu.bridge.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group's header stays pinned at the top (the common-words popup).
 * The adapter, a ListScrollCallback, says per position: 0 no header, 1 header pinned, 2 header pushed up by the next group;
 * it fills the header (layoutItem) and keeps the expanded state of a group (scrollToItem / getItemHeight).
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private ListScrollCallback callback;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling so the pinned header is reconfigured on every
        // scroll; a later setOnScrollListener call replaces this listener and the header stops
        // following.
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that is not a ListScrollCallback leaves callback null, and
        // configureHeaderView then returns without touching the header.
        callback = adapter instanceof ListScrollCallback ? (ListScrollCallback) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is never added as a child: it is measured here, laid out in onLayout and
            // configureHeaderView, and drawn by hand in dispatchDraw.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int position) {
        if (headerView == null || callback == null || getExpandableListAdapter() == null) {
            return;
        }
        long packed = getExpandableListPosition(position);
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        // A negative group means the packed position is null (no group or child at this row), so
        // the header is hidden.
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int state = callback.getItemOffset(group, child);
        int y = 0;
        if (state == 2) {
            View first = getChildAt(0);
            int bottom = first == null ? headerHeight : first.getBottom();
            // Example: headerHeight 40 and first row bottom 25 give y = -15, so the header slides
            // up as the next group arrives; once the bottom is 40 or more it stays at 0.
            y = bottom < headerHeight ? bottom - headerHeight : 0;
        }
        headerVisible = state != 0;
        if (headerVisible) {
            callback.layoutItem(headerView, group, child, position);
            headerView.layout(0, y, headerWidth, headerHeight + y);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
