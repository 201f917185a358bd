/*
 * Callbacks a scrolling list uses to measure items, compute offsets, lay out a child and scroll to
 * a position.
 */
package com.baidu.bridge.view.component;

import android.view.View;

public interface ListScrollCallback {
	public int getItemHeight(int position);

	public int getItemOffset(int position, int duration);

	public void layoutItem(View child, int position, int x, int y);

	public void scrollToItem(int position, int duration);
}
