/*
 * One-method contract for receiving a ListViewWrapper from a caller.
 */
package com.baidu.bridge.view.baseview;

public interface ListViewWrapperSetter {
	public void setListViewWrapper(ListViewWrapper lv);
}
