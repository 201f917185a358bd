package com.baidu.bridge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/** Horizontal pager of the emoji grids: one page per child, snaps to a page on release. */
public class ExpressScrollLayout extends ViewGroup {
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private int mCurScreen;
    private float lastX;
    private PageChangeListener pageListener;

    public ExpressScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setmCurScreen(int screen) {
        mCurScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(mCurScreen * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        scrollTo(mCurScreen * width, 0);
    }

    private void snapToScreen(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int delta = screen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        if (screen != mCurScreen && pageListener != null) {
            pageListener.onPositionChanged(screen);
        }
        mCurScreen = screen;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            scrollBy((int) (lastX - x), 0);
            lastX = x;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float vx = velocityTracker.getXVelocity();
            if (vx > 600) {
                snapToScreen(mCurScreen - 1);
            } else if (vx < -600) {
                snapToScreen(mCurScreen + 1);
            } else {
                snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        return true;
    }
}
