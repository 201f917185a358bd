/*
 * Event that carries the BrowseVisitorLogic instance it was created with.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.client.event.BaseEvent;

public class BrowseListEvent extends BaseEvent {

	final BrowseVisitorLogic browseList;

	public BrowseListEvent(BrowseVisitorLogic browseList) {
		this.browseList = browseList;
	}

}
