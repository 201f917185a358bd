/*
 * Screen contract for a bottom bar with a left image and title, centre text and a right image,
 * taking VisitorDetailHolder objects as centre and right click listeners.
 */
package com.baidu.bridge.view.baseview;

import com.baidu.bridge.view.component.VisitorDetailHolder;

public interface MessageDetailBottomScreen extends Screen {
	public void addLeftImageTag(int res);

	public void addLeftTitle(String leftTitle);

	public void addCenterText(String text);

	public void addRightImageTag(int res);

	public void addCenterClicklistener(VisitorDetailHolder listener);

	public void addRightClicklistener(VisitorDetailHolder listener);

}
