package com.baidu.bridge.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	int width;
	String title;
	int background;
	int flags;
	int position;
	Drawable icon;

	public SwipeMenuItem(Context context) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBackground(int colorRes) {
		this.background = colorRes;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
