/*
 * Screen for a list row that builds its widgets once, then refreshes from a bean.
 */
package com.baidu.bridge.view.baseview;

import com.baidu.bridge.client.bean.BaseListItemBean;

public interface ListItemScreen extends Screen {

	public void initUI();

	public void updateUI(BaseListItemBean item);

}
