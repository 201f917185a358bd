package com.baidu.bridge.listener;

import com.baidu.bridge.view.component.ObservableScrollView;

/**
 * Lets a caller follow the scroll offsets of an ObservableScrollView.
 */
public interface ScrollViewListener {

	/**
	 * 滑动的回调方法
	 * @param scrollView 发生滑动的视图
	 * @param x 当前的水平滚动位置
	 * @param y 当前的垂直滚动位置
	 * @param oldx 滑动前的水平滚动位置
	 * @param oldy 滑动前的垂直滚动位置
	 */
    void onScrollChanged(ObservableScrollView scrollView,int x, int y, int oldx, int oldy);

}
