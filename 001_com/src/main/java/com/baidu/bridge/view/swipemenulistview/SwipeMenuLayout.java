package com.baidu.bridge.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One list row: the adapter's view with the menu items lying beyond its right edge; swiping scrolls them in.
 */
class SwipeMenuLayout extends ViewGroup {

	View content;
	LinearLayout menuView;
	int position = -1;
	private int baseX;

	SwipeMenuLayout(Context context) {
		super(context);
	}

	void bind(View content, final SwipeMenu menu, final int position, final SwipeMenuListView listView) {
		if (this.position != position) {
			close();
		}
		this.position = position;
		removeAllViews();
		this.content = content;
		addView(content);
		menuView = new LinearLayout(getContext());
		if (menu != null) {
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView itemView = new TextView(getContext());
				itemView.setGravity(Gravity.CENTER);
				itemView.setTextColor(Color.WHITE);
				itemView.setText(item.title);
				if (item.background != 0) {
					itemView.setBackgroundResource(item.background);
				}
				if (item.icon != null) {
					itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
				}
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listView.onMenuItemClick(SwipeMenuLayout.this, menu, index);
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
		}
		addView(menuView);
	}

	void swipe(float dx) {
		int x = (int) (baseX + dx);
		scrollTo(Math.max(0, Math.min(x, menuView.getWidth())), 0);
	}

	void settle() {
		scrollTo(getScrollX() > menuView.getWidth() / 2 ? menuView.getWidth() : 0, 0);
		baseX = getScrollX();
	}

	void close() {
		scrollTo(0, 0);
		baseX = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = content.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		content.layout(0, 0, width, b - t);
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
	}
}
