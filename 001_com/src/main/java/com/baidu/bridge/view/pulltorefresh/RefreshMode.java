package com.baidu.bridge.view.pulltorefresh;

public enum RefreshMode {
	/**
	 * DISABLED ignores pulls, PULL_FROM_START allows only pull-down, and BOTH also allows pull-up
	 * at the end.
	 */
	DISABLED, PULL_FROM_START, BOTH
}
