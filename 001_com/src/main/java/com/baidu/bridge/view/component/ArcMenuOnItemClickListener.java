/*
 * Callback through which an arc menu reports a tapped item view and its position.
 */
package com.baidu.bridge.view.component;

import android.view.View;

/**
 * ArcMenu事件接口
 * */
public interface ArcMenuOnItemClickListener {
	public void onClick(View view, int pos);
}
