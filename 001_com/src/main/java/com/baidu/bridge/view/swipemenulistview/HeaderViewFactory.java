package com.baidu.bridge.view.swipemenulistview;

import android.content.Context;
import android.view.View;

public interface HeaderViewFactory {

	View createHeaderView(Context context);
}
