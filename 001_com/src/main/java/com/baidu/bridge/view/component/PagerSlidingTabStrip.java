package com.baidu.bridge.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 统计页的标签条（今日/昨日/近一周）：标签取自 ViewPager 适配器的页标题，
 * 选中标签下方画指示线并随页面滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	ViewPager.OnPageChangeListener delegatePageListener;
	ViewPager pager;
	LinearLayout tabsContainer;
	int currentPosition;
	float currentPositionOffset;
	int selectedPosition;
	private final Paint indicatorPaint = new Paint();
	/**
	 * Used for both the indicator and the selected tab's text.
	 */
	private int indicatorColor = 0xff3d8af7;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill the viewport so the weighted tabs span the full width. Drawing is enabled so onDraw
		// paints the indicator.
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any page listener already set on the pager.
		pager.setOnPageChangeListener(new TabStripPageListener(this));
		tabsContainer.removeAllViews();
		// The adapter must be set first. Tabs are built once, so an adapter change needs another
		// call.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new TabClickListener(this, i));
			// Width 0 with weight 1 splits the strip equally among the tabs.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		selectedPosition = pager.getCurrentItem();
		refreshTabs();
		getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
	}

	void refreshTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selectedPosition ? indicatorColor : Color.GRAY);
		}
	}

	void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// position must be a valid tab index.
		scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// While swiping, blends toward the next tab. At offset 0.25, going from a tab at 0–100 to
		// one at 100–200, the indicator is drawn at 25–125.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		indicatorPaint.setColor(indicatorColor);
		int height = getHeight();
		// A 3 dp bar along the bottom edge.
		canvas.drawRect(left, height - 3 * getResources().getDisplayMetrics().density, right, height, indicatorPaint);
	}
}
