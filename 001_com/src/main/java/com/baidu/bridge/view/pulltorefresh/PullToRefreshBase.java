package com.baidu.bridge.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a scrollable view; pulling it down at its top (or up at its bottom) past a threshold and
 * letting go calls the OnRefreshListener while the loading view shows "正在刷新...".
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	protected final T mRefreshableView;
	protected final LoadingView mHeaderLayout;
	protected final LoadingView mFooterLayout;
	private OnRefreshListener mOnRefreshListener;
	private RefreshMode mMode = RefreshMode.PULL_FROM_START;
	private RefreshState mState = RefreshState.RESET;
	private final int mTouchSlop;
	private final int mRefreshHeight;
	private float mInitialY;
	private boolean mPulling;
	private boolean mPullFromStart;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Release threshold of 60dp, e.g. 120px at density 2; it is also the height of the
		// refreshing strip.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingView(context);
		mFooterLayout = new LoadingView(context);
		// Called from this constructor, before subclass field initializers run. Subclasses may set
		// only fields without initializers there, and header and footer already exist for them to
		// place.
		mRefreshableView = createRefreshableView(context, attrs);
		// The refreshable view is always child 0; PullToRefreshScrollView depends on that when it
		// moves XML children.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public final void setMode(RefreshMode mode) {
		mMode = mode;
	}

	public final RefreshState getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == RefreshState.REFRESHING;
	}

	/** Shows the refreshing header; the caller loads the data itself. */
	public final void setRefreshing() {
		// No listener is called here.
		mState = RefreshState.REFRESHING;
		mHeaderLayout.show(mRefreshHeight, "正在刷新...");
	}

	public final void onRefreshComplete() {
		mState = RefreshState.RESET;
		mHeaderLayout.show(0, null);
		mFooterLayout.show(0, null);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes to the content, so no new pull starts until
		// onRefreshComplete.
		if (mMode == RefreshMode.DISABLED || isRefreshing()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
			float dy = ev.getY() - mInitialY;
			// The direction is fixed once the slop is passed. Pull-down works in PULL_FROM_START
			// and BOTH; pull-up only in BOTH.
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPulling = true;
				mPullFromStart = true;
			} else if (-dy > mTouchSlop && mMode == RefreshMode.BOTH && isReadyForPullEnd()) {
				mPulling = true;
				mPullFromStart = false;
			}
		}
		// Once true, the rest of the gesture goes to onTouchEvent.
		return mPulling;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return false;
		}
		LoadingView loadingView = mPullFromStart ? mHeaderLayout : mFooterLayout;
		// Half the finger travel, never negative: dragging 300px shows a 150px strip, and moving
		// back past the start gives 0.
		int distance = (int) Math.max(0, (mPullFromStart ? 1 : -1) * (ev.getY() - mInitialY) / 2);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// At density 2 the threshold is 120px, so the finger must travel more than 240px.
			mState = distance > mRefreshHeight ? RefreshState.RELEASE_TO_REFRESH : RefreshState.PULL_TO_REFRESH;
			loadingView.show(distance, distance > mRefreshHeight ? "松开刷新" : mPullFromStart ? "下拉刷新" : "上拉加载");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			// Below the threshold both strips hide without a callback. A cancel past the threshold
			// refreshes just like a release.
			if (mState != RefreshState.RELEASE_TO_REFRESH) {
				onRefreshComplete();
				break;
			}
			mState = RefreshState.REFRESHING;
			loadingView.show(mRefreshHeight, "正在刷新...");
			if (mOnRefreshListener != null) {
				if (mPullFromStart) {
					mOnRefreshListener.onPullStartToRefresh(this);
				} else {
					mOnRefreshListener.onPullEndToRefresh(this);
				}
			}
			break;
		}
		return true;
	}

	/** The strip shown above (or below) the content while pulling; its height follows the finger. */
	protected static class LoadingView extends TextView {
		private int mHeight;

		LoadingView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
		}

		void show(int height, CharSequence label) {
			mHeight = height;
			setText(label);
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height is forced to mHeight exactly; 0 hides the strip while it stays in the
			// layout.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
		}
	}
}
