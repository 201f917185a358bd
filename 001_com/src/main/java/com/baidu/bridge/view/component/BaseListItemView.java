/*
 * Abstract list-row base: the constructor inflates getLayoutId() into this RelativeLayout and then
 * calls initUI, both before subclass fields are initialised.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bridge.view.baseview.ListItemScreen;

/**
 * 记录的基础类
 * */
public abstract class BaseListItemView extends RelativeLayout implements
		ListItemScreen {

	protected TextView tvContent;

	protected TextView tvLocale;

	protected TextView tvTime;

	public BaseListItemView(Context context) {
		super(context);
		View.inflate(context, getLayoutId(), this);
		initUI();
	}

}
