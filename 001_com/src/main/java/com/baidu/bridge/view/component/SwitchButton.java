package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 设置页的开关按钮
 */
public class SwitchButton extends CheckBox {
	boolean animating;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void stepAnimation() {
		animating = false;
		invalidate();
	}

	/**
	 * Runs the runnable on the next animation frame.
	 */
	void postAnimation(Runnable runnable) {
		postOnAnimation(runnable);
	}
}
