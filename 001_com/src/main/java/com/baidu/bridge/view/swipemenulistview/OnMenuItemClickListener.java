package com.baidu.bridge.view.swipemenulistview;

public interface OnMenuItemClickListener {

	boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
