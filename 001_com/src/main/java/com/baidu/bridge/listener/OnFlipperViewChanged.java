/*
 * Callback reporting a view switch with the previous and current view ids.
 */
package com.baidu.bridge.listener;

public interface OnFlipperViewChanged {
	public void onViewChanged(int lastViewId, int nowViewId);
}
