package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.baidu.bridge.R;

/**
 * 留言详情的处理菜单：右上角的中心按钮与沿圆弧展开的处理状态按钮
 * （子 View 0 为中心按钮，1..n 为菜单项，点击项 i 回调位置 i-1）。
 */
public class ArcMenu extends ViewGroup {

	/** 处理菜单各项图标，顺序与 DisposeMessageTask 的位置对应 */
	private static final int[] MSG_DETAIL_ICONS = { R.drawable.chuligenjinzhong, R.drawable.chuliyijiejue,
			R.drawable.chuliyilianxi, R.drawable.chuliqita, R.drawable.chuliweijiejue, R.drawable.chuliwufalianxi };

	String menuType;
	ArcMenuOnItemClickListener onItemClickListener;
	private ArcMenuState state = ArcMenuState.CLOSE;
	private ArcMenuPosition position = ArcMenuPosition.RIGHT_TOP;
	/**
	 * 140 dp in pixels, for example 420 px at density 3.0: each item's distance from the corner.
	 */
	private int radius;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = (int) (140 * getResources().getDisplayMetrics().density);
	}

	public void setMenuType(ArcMenuItemType type) {
		menuType = type.name();
		// Rebuilds every child on each call. Child 0 is always the invisible center button that
		// the items animate from.
		removeAllViews();
		addView(createButton(R.drawable.icon_delete_nor));
		getChildAt(0).setVisibility(View.INVISIBLE);
		// Other types get only the center button.
		if (type == ArcMenuItemType.MSG_DETAIL) {
			for (int i = 0; i < MSG_DETAIL_ICONS.length; i++) {
				View item = createButton(MSG_DETAIL_ICONS[i]);
				item.setVisibility(View.GONE);
				// Passes the child index i+1. The click callback reports i, which matches the
				// MSG_DETAIL_ICONS order.
				item.setOnClickListener(new ArcMenuItemClickListener(this, item, i + 1));
				addView(item);
			}
		}
	}

	private View createButton(int resId) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(resId);
		return view;
	}

	public void setOnMenuItemClickListener(ArcMenuOnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public boolean isOpen() {
		return state == ArcMenuState.OPEN;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (i > 0) {
				// Spreads the items evenly over a quarter circle. With 6 items the step is 90°/5 =
				// 18°, from 0° for item 1 to 90° for item 6. The guard avoids dividing by zero
				// with one item.
				double angle = Math.PI / 2 / (count - 2 > 0 ? count - 2 : 1) * (i - 1);
				x = (int) (radius * Math.sin(angle));
				y = (int) (radius * Math.cos(angle));
			}
			// On the right side x is measured from the right edge, and at the bottom y from the
			// bottom. Child 0 (x = y = 0) sits in that corner.
			int left = position == ArcMenuPosition.RIGHT_TOP || position == ArcMenuPosition.RIGHT_BOTTOM
					? getMeasuredWidth() - w - x : x;
			int top = position == ArcMenuPosition.LEFT_BOTTOM || position == ArcMenuPosition.RIGHT_BOTTOM
					? getMeasuredHeight() - h - y : y;
			child.layout(left, top, left + w, top + h);
		}
	}

	public void toggleMenu() {
		toggleMenu(300);
	}

	/** 打开或收起菜单项，各项从中心按钮处移出或移回 */
	public void toggleMenu(int duration) {
		boolean open = state == ArcMenuState.CLOSE;
		View center = getChildAt(0);
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(View.VISIBLE);
			// The item's offset from its laid-out place to the center button. Opening animates
			// from the center outward; closing animates back.
			float dx = center.getLeft() - child.getLeft();
			float dy = center.getTop() - child.getTop();
			TranslateAnimation anim = open ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
			anim.setDuration(duration);
			// Staggered: with 300 ms, item i starts i × 30 ms later.
			anim.setStartOffset(duration * i / 10);
			child.startAnimation(anim);
			// Items are clickable only while the menu is open.
			child.setClickable(open);
			child.setVisibility(open ? View.VISIBLE : View.GONE);
		}
		state = open ? ArcMenuState.OPEN : ArcMenuState.CLOSE;
	}

	/** 标出选中的处理项 */
	void selectItem(int pos) {
		for (int i = 1; i < getChildCount(); i++) {
			// pos is 0-based like the click callback, so child i is item pos i-1.
			getChildAt(i).setSelected(i - 1 == pos);
		}
	}
}
