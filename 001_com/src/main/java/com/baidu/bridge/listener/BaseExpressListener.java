/*
 * Callback that receives an ExpressContent whenever one is delivered.
 */
package com.baidu.bridge.listener;

import com.baidu.bridge.entity.ExpressContent;

public interface BaseExpressListener {
	public void onExpressListener(ExpressContent content);
}
