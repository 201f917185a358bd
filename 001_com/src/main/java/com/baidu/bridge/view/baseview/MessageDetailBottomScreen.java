package com.baidu.bridge.view.baseview;

import com.baidu.bridge.view.component.MsgDetailBottomView;

public interface MessageDetailBottomScreen extends Screen {
	public void addLeftImageTag(int res);

	public void addLeftTitle(String leftTitle);

	public void addCenterText(String text);

	public void addRightImageTag(int res);

	public void addCenterClicklistener(MsgDetailBottomView.OnItemClickListener listener);

	public void addRightClicklistener(MsgDetailBottomView.OnItemClickListener listener);

}
