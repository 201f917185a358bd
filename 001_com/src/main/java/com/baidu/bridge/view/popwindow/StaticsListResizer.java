/*
 * Runnable posted by the statistics popup that caps its list at a third of the screen height and
 * then shows it.
 */
package com.baidu.bridge.view.popwindow;

import android.view.View;
import android.widget.LinearLayout;

import com.baidu.bridge.utils.DensityUtil;

class StaticsListResizer implements Runnable
{
	final StaticsSelectPopWindow popWindow;
	StaticsListResizer(StaticsSelectPopWindow popWindow)
	{
		this.popWindow = popWindow;
	}
	
	public void run() {
		// With a screenHeight of 1920 the cap is 640 pixels.
		if (popWindow.staticsListView.getHeight() > DensityUtil.screenHeight / 3)
		{
			popWindow.staticsListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.screenHeight / 3));
	      }
		popWindow.staticsListView.setVisibility(View.VISIBLE);
	}
}
