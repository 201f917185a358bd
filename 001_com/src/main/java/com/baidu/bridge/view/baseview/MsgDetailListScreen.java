/*
 * Screen that refreshes itself from one BaseMsgDetailListItemBean per update call.
 */
package com.baidu.bridge.view.baseview;

import com.baidu.bridge.client.bean.BaseMsgDetailListItemBean;

public interface MsgDetailListScreen extends Screen {

	public void updateUI(BaseMsgDetailListItemBean item);
}
