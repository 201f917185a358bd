/*
 * Contract for a loading indicator whose pull, refreshing, release and last-updated labels, text
 * typeface and drawable can each be set by the caller.
 */
package com.baidu.bridge.view.baseview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	// 设置下拉label
	void setPullLabel(CharSequence pullLabel);

	// 设置刷新时候label
	void setRefreshingLabel(CharSequence refreshingLabel);

	// 设置释放时候label
	void setReleaseLabel(CharSequence releaseLabel);

	void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

	void setTextTypeface(Typeface tf);

	void setLoadingDrawable(Drawable imageDrawable);
}
