package com.baidu.bridge.view.pulltorefresh;

public interface OnRefreshListener {

	/**
	 * Called once per release past the threshold; the view stays REFRESHING until
	 * onRefreshComplete.
	 */
	void onPullStartToRefresh(PullToRefreshBase refreshView);

	void onPullEndToRefresh(PullToRefreshBase refreshView);
}
