/*
 * Declares two layout hooks: one places a child at a given top with an item width and divider
 * height, the other measures from a left and top position and returns an int.
 */
package com.baidu.bridge.widget;

import android.view.View;

public interface ChildLayoutCallback {

	public void layoutChild(final boolean isClocked, final View child, final int top, final int itemWidth, final int dividerHeight);

	public int measureChild(final boolean forceAdd, final int childrenLeft, final int childTop);
}
