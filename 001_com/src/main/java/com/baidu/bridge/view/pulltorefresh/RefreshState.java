package com.baidu.bridge.view.pulltorefresh;

public enum RefreshState {
	/**
	 * PULL_TO_REFRESH means below the threshold and RELEASE_TO_REFRESH past it; REFRESHING lasts
	 * until onRefreshComplete sets RESET.
	 */
	RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
}
