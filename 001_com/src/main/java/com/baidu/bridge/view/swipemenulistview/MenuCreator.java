package com.baidu.bridge.view.swipemenulistview;

public interface MenuCreator {

	void create(SwipeMenu menu, int position);
}
