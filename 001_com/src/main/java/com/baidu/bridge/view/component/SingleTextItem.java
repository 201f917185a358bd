/*
 * Base RelativeLayout for list rows built around one text view. The constructor inflates the
 * subclass's layout into itself. Subclasses then fill in textView by looking it up.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bridge.view.baseview.Screen;

/**
 * 基类 单个TextView
 */
public abstract class SingleTextItem extends RelativeLayout implements Screen {
	protected TextView textView;

	public SingleTextItem(Context context) {
		super(context);
		// getLayoutId is called during super construction, before subclass fields are set, so it
		// must return a constant and must not read instance state.
		View.inflate(context, getLayoutId(), this);

	}
}
