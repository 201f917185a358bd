/*
 * Statistics filter popup that spans the screen width and wraps its content height. During base
 * construction, initViews calls prepareContentView. That method finds the list, hides it and posts
 * a StaticsListResizer to run 100 ms later, so the list is laid out before its height is checked
 * and capped.
 */
package com.baidu.bridge.view.popwindow;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.bridge.R;

public class StaticsSelectPopWindow extends BasePopWindow {
	
	public ListView staticsListView;
	public StaticsSelectPopWindow(Context context) {
		super(context);
		setWidth(screenWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void initViews() {
		prepareContentView(); 
	}

	@Override
	public void bindListeners() {
		
	}

	@Override
	public void initDefaults() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.staticspop;
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	public void prepareHeaderView()
	{
		
	}

	@Override
	public void prepareFooterView()
	{
		
	}

	@Override
	public void prepareContentView()
	{
		staticsListView = (ListView) contentView.findViewById(R.id.listViewSelect);
		// INVISIBLE rather than GONE, so the list still takes part in layout and reports a real
		// height when the resizer checks it.
		staticsListView.setVisibility(View.INVISIBLE);
		
		// 列表布局完成后再限制高度并显示
		Handler handler = new Handler();
		handler.postDelayed(new StaticsListResizer(this), 100);
	}

}
