/*
 * Callback given the first visible item index and the visible item count.
 */
package com.baidu.bridge.listener;

public interface PositionListener {
	public void onPositionChanged(final int firstVisibleItem,final int visibleItemCount);
}
