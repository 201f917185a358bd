package com.baidu.bridge.view.component;

import android.view.View;

/** 留言详情底栏的点击处理（MsgDetailMenuPresenter） */
public interface VisitorDetailHolder {
	void onClick(View v);
}
