package com.baidu.bridge.listener;

import com.baidu.bridge.entity.ExpressContent;

/**
 * 表情内容响应接口
 */
public interface ExpressContentCallback {

	/**
	 * 表情内容回调接口
	 *
	 * @param expressContent
	 *            表情内容
	 */
	void onExpressContent(ExpressContent expressContent);

}
