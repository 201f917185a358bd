/*
 * Callback reporting a new page position as a single index.
 */
package com.baidu.bridge.widget;

public interface PageChangeListener {

	public void onPositionChanged(int position);

}
