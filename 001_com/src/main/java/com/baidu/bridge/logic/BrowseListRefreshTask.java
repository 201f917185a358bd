/*
 * Timer task that asks the browse visitor logic to check invite timeouts on each run. A
 * ConcurrentModificationException from that check is ignored, so it does not escape run and stop
 * the timer thread.
 */
package com.baidu.bridge.logic;

import java.util.ConcurrentModificationException;
import java.util.TimerTask;

public class BrowseListRefreshTask extends TimerTask {

	final BrowseVisitorLogic browseList;

	public BrowseListRefreshTask(BrowseVisitorLogic browseList) {
		this.browseList = browseList;
	}

	@Override
	public void run() {
		try {
			// 可能出现并发问题？？？？
			browseList.checkInviteTimeouts();
		} catch (ConcurrentModificationException cme) {
			// Do Nothing.
		}
	}

}
