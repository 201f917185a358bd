/*
 * Base for the popup windows: the constructor inflates the layout named by the subclass's
 * getLayoutId as contentView and records the screen size in pixels. It then makes the window
 * focusable and closable by an outside touch, and runs initViews, bindListeners and initDefaults
 * in that order. Subclasses set width and height after super returns.
 */
package com.baidu.bridge.view.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.bridge.view.baseview.PrepareView;

public abstract class BasePopWindow extends PopupWindow implements PrepareView{
	
	protected int screenWidth;
	protected int screenHeight;
	Context context;
	View anchorView;
	/** popView */
	public View contentView;
	public BasePopWindow(Context context) {
		super(context);
		this.context = context;
		BitmapDrawable dw = new BitmapDrawable();
		setBackgroundDrawable(dw);

		// 在构造方法中实例化控件,获取弹出窗体布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(getLayoutId(), null);

		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		// 设置contentView
		setContentView(contentView);

		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(0));
		// These hooks run inside the superclass constructor, before a subclass's field
		// initializers; any initializer runs afterwards and overwrites a value a hook put in that
		// field.
		initViews();
		bindListeners();
		initDefaults();
		
	}
	
	/**
	 * Only calls the superclass constructor: no layout is inflated, contentView stays null and
	 * none of the hooks run.
	 */
	public BasePopWindow(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public abstract void initViews();
	public abstract void bindListeners();
	public abstract void initDefaults();
	
	
	/**
	 * showAtAnchor is the only place that sets anchorView, which subclasses may read later.
	 */
	public void showAtAnchor(View anchorView) {
		this.anchorView = anchorView;
		showAsDropDown(anchorView);
	}
}
