/*
 * Title screen contract with left and right text and image slots, where images are given as int
 * resource ids and separate click listeners attach to each image and to each side's layout.
 */
package com.baidu.bridge.view.baseview;

import android.view.View;

public interface MessageTitleScreen extends TitleScreen {

	public void addLeftImageTag(int res);

	public void addLeftTitle(String leftTitle);

	public void addRightTitle(String rightTitle);

	public void addRightImageTag(int res);

	public void addRightImageIcon(int ico);

	public void setLeftImgListener(View.OnClickListener listener);

	public void setRightImgListener(View.OnClickListener time_Peroid);

	public void setLeftLayoutListener(View.OnClickListener listener);

	public void setRightLayoutListener(View.OnClickListener listener);

}
