/*
 * Contract for handing a View over through two separate setter methods.
 */
package com.baidu.bridge.view.baseview;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View view);

	void setEmptyViewInternal(View view);

}
