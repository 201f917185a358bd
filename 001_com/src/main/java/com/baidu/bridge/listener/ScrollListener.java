/*
 * Callback given a scroll view with its new and previous x and y offsets.
 */
package com.baidu.bridge.listener;

import com.baidu.bridge.view.component.ObservableScrollView;

public interface ScrollListener {
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,int oldx, int oldy);
}
