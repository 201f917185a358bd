/*
 * Full-screen popup for the msg_detail_bottom_popwindow layout, animated with the
 * AnimationMsgDetailBottomToTop style. Every hook is empty, and getUiScreen returns the inflated
 * content view rather than the window.
 */
package com.baidu.bridge.view.popwindow;

import android.app.Activity;

import com.baidu.bridge.R;

public class MsgDetailPopWindow extends BasePopWindow {
	
	public MsgDetailPopWindow(Activity context) {
		super(context);
		setWidth(screenWidth);
		setHeight(screenHeight);
		setAnimationStyle(R.style.AnimationMsgDetailBottomToTop);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void bindListeners() {
		
	}

	@Override
	public void initDefaults() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.msg_detail_bottom_popwindow;
	}

	@Override
	public Object getUiScreen() {
		return contentView;
	}

	@Override
	public void prepareHeaderView()
	{
		
	}

	@Override
	public void prepareFooterView()
	{
		
	}

	@Override
	public void prepareContentView()
	{
		
	}

}
