/*
 * Base for contacts: a numeric status, defaulting to 5, mapped to a status icon, with the shown
 * name left to subclasses.
 */
package com.baidu.bridge.entity;

import com.baidu.bridge.R;

public abstract class Contact {
	/**
	 * 状态
	 */
	public int status = 5; // 状态

	/**
	 * 返回需要显示的名字
	 * 
	 * @return
	 */
	public abstract String getShowName();

	/**
	 * Maps statuses 2 to 6 to their own icons; 1, 0, negatives and anything above 6 get the online
	 * icon.
	 */
	public int getShowStatus() {
		int showStstus = R.drawable.online;
		switch (status) {
		case 2:
			showStstus = R.drawable.busy;
			break;
		case 3:
			showStstus = R.drawable.leave;
			break;
		case 4:
			showStstus = R.drawable.stealth;
			break;
		case 5:
			showStstus = R.drawable.offline;
			break;
		case 6:
			showStstus = R.drawable.nonvalidated;
			break;
		default:
			break;
		}
		return showStstus;
	}

}
