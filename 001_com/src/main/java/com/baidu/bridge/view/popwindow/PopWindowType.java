/*
 * Names the kinds of popup window that the view layer can show.
 */
package com.baidu.bridge.view.popwindow;

public enum PopWindowType {
	HANDLER_POP,
	
	MSG_DETAIL_POP,
	
	/** 消息页筛选客服客户状态 */
	MSG_SELECT_POP,
	
	/** 统计页筛选 */
	STATICS_SELECT_POP,
	
	
}
