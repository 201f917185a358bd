/*
 * Status filter dropdown for the message list, with eight rows that each hold an icon. Touching a
 * row or icon marks its icon as selected through updateFilter. A click resets every icon and
 * stores the picked one in the static selectedIcon. It then writes the status label into the
 * anchor TitleLayout, parses the view's tag as selectedId, reloads MessageListLogic with that id,
 * sets the list's refresh mode and dismisses. Callers set the public panels and listView, and show
 * the window with showAtAnchor because the click path casts anchorView.
 */
package com.baidu.bridge.view.popwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.bridge.R;
import com.baidu.bridge.logic.MessageListLogic;
import com.baidu.bridge.view.component.PtrListView;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.pulltorefresh.RefreshMode;

public class MsgSelectPopWindow extends BasePopWindow implements View.OnClickListener,View.OnTouchListener{
	
	/**
	 * Static, so every instance shares one current choice; initDefaults points it at allIcon and
	 * each onClick replaces it.
	 */
	static ImageView selectedIcon = null;
	ImageView pendingIcon;
	ImageView contactedIcon;
	ImageView unreachableIcon;
	ImageView followingIcon;
	ImageView resolvedIcon;
	ImageView unresolvedIcon;
	ImageView otherIcon;
	ImageView allIcon;
	/**
	 * Optional panels supplied by the caller; onClick checks each one for null before changing its
	 * visibility.
	 */
	public LinearLayout contentPanel;
	public LinearLayout secondaryPanel;
	private LinearLayout pendingRow;
	private LinearLayout contactedRow;
	private LinearLayout unreachableRow;
	private LinearLayout followingRow;
	private LinearLayout resolvedRow;
	private LinearLayout unresolvedRow;
	private LinearLayout otherRow;
	private LinearLayout allRow;
	private int position;
	/**
	 * Starts at -1 and is overwritten on each click with the clicked view's tag parsed as an int.
	 */
	private int selectedId = -1;
	/**
	 * Stays null until the caller assigns it; onClick changes the refresh mode only when it is
	 * set.
	 */
	public PtrListView listView = null;
	

	public MsgSelectPopWindow(Context context) {
		super(context);
		this.selfRef = this;
		setWidth(screenWidth);
		// Width spans the screen and height wraps the stack of rows.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public MsgSelectPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps the sender's id to a status: the row id linearN and the icon id imgpulldownN pick the
	 * same branch, which swaps that icon to its selected drawable. Only when isActionUp is true
	 * does it also reset position to 0 and write the status label into the anchor. An id outside
	 * the eight pairs changes no icon and no text.
	 */
	private void updateFilter(View sender,boolean isActionUp){
		TitleLayout content = null;
		if(isActionUp){
			setPosition(0);
			// The cast applies only on the click path, so the anchor passed to showAtAnchor must
			// be a TitleLayout.
			content = (TitleLayout) anchorView;
		}
		int id = sender.getId();
		// For example, a press on linear3 or imgpulldown3 takes the third branch and marks
		// unreachableIcon.
		if (id == R.id.linear1 || id == R.id.imgpulldown1) {
			pendingIcon.setImageResource(R.drawable.weichulixuanzhong);
			if(isActionUp){
				content.setRightText("\u672a\u5904\u7406");
			}
		} else if (id == R.id.linear2 || id == R.id.imgpulldown2) {
			contactedIcon.setImageResource(R.drawable.yilianxiyx);
			if(isActionUp){
				content.setRightText("\u5df2\u8054\u7cfb");
			}
		} else if (id == R.id.linear3 || id == R.id.imgpulldown3) {
			unreachableIcon.setImageResource(R.drawable.wufalianxiyx);
			if(isActionUp){
				content.setRightText("\u65e0\u6cd5\u8054\u7cfb");
			}
		} else if (id == R.id.linear4 || id == R.id.imgpulldown4) {
			followingIcon.setImageResource(R.drawable.gengjinzhongxz);
			if(isActionUp){
				content.setRightText("\u8ddf\u8fdb\u4e2d");
			}
		} else if (id == R.id.linear5 || id == R.id.imgpulldown5) {
			resolvedIcon.setImageResource(R.drawable.dachengjiaoyiyx);
			if(isActionUp){
				content.setRightText("\u5df2\u89e3\u51b3");
			}

		} else if (id == R.id.linear6 || id == R.id.imgpulldown6) {
			unresolvedIcon.setImageResource(R.drawable.yijiejue2xz);
			if(isActionUp){
				content.setRightText("\u672a\u8fbe\u6210");
			}
		} else if (id == R.id.linear7 || id == R.id.imgpulldown7) {
			otherIcon.setImageResource(R.drawable.qitaxz);
			if(isActionUp){
				content.setRightText("\u5176\u4ed6");
			}
		} else if (id == R.id.linear8 || id == R.id.imgpulldown8) {
			allIcon.setImageResource(R.drawable.quanbuxz);
			if(isActionUp){
				content.setRightText("\u5168\u90e8");
			}
		}
	}
	/**
	 * Puts back the unselected drawable on each icon whose tag equals the given tag, unless that
	 * tag is also the tag of selectedIcon, so the current choice keeps its selected look. Every
	 * icon's tag and the selected icon's tag must be Strings, or the casts fail.
	 */
	private void highlightTag(String tag) {
		// 未处理
		if ((((String) pendingIcon.getTag()).equals(tag)) && (!((String)selectedIcon.getTag()).equals(tag))) {
			pendingIcon.setImageResource(R.drawable.weichulinxuanzhong);
		}
		// 已联系
		if ((((String) contactedIcon.getTag()).equals(tag))  && (!((String)selectedIcon.getTag()).equals(tag))) {
			contactedIcon.setImageResource(R.drawable.yilianxiwx);
		}
		// 无法联系
		if ((((String) unreachableIcon.getTag()).equals(tag))  && (!((String)selectedIcon.getTag()).equals(tag))) {
			unreachableIcon.setImageResource(R.drawable.wufaliaxiwx);
		}
		// 跟进中
		if ((((String) followingIcon.getTag()).equals(tag))  && (!((String)selectedIcon.getTag()).equals(tag))) {
			followingIcon.setImageResource(R.drawable.genjinzhongwxz);
		}
		// 已解决
		if ((((String) resolvedIcon.getTag()).equals(tag))  && (!((String)selectedIcon.getTag()).equals(tag))) {
			resolvedIcon.setImageResource(R.drawable.dachengjiaoyiwx);
		}
		// 未达成
		if ((((String) unresolvedIcon.getTag()).equals(tag)) && (!((String)selectedIcon.getTag()).equals(tag))) {
			unresolvedIcon.setImageResource(R.drawable.yijiejue2wx);
		}
		// 其他
		if ((((String) otherIcon.getTag()).equals(tag))  && (!((String)selectedIcon.getTag()).equals(tag))) {
			otherIcon.setImageResource(R.drawable.qitawx);
		}
		// 全部
		if ((((String) allIcon.getTag()).equals(tag))  && (!((String)selectedIcon.getTag()).equals(tag))) {
			allIcon.setImageResource(R.drawable.quanbuwx);
		}
	}
	
	/**
	 * Sets all eight icons to their unselected drawables. onClick calls this before updateFilter
	 * marks the new choice, so only the clicked status shows as selected.
	 */
	private void resetIcons(){
		pendingIcon.setImageResource(R.drawable.weichulinxuanzhong);
		contactedIcon.setImageResource(R.drawable.yilianxiwx);
		unreachableIcon.setImageResource(R.drawable.wufaliaxiwx);
		followingIcon.setImageResource(R.drawable.genjinzhongwxz);
		resolvedIcon.setImageResource(R.drawable.dachengjiaoyiwx);
		unresolvedIcon.setImageResource(R.drawable.yijiejue2wx);
		otherIcon.setImageResource(R.drawable.qitawx);
		allIcon.setImageResource(R.drawable.quanbuwx);
	}

	/**
	 * The header, footer and content hooks do nothing here; the views are looked up in initViews
	 * instead.
	 */
	@Override
	public void prepareHeaderView()
	{
		return;
	}

	@Override
	public void prepareFooterView()
	{
		return;
	}

	@Override
	public void prepareContentView()
	{
		return;
	}

	/**
	 * 初始化视图控件
	 */
	@Override
	public void initViews()
	{
		
		// 实例化组件
		pendingIcon = (ImageView) contentView.findViewById(R.id.imgpulldown1);
		contactedIcon = (ImageView) contentView.findViewById(R.id.imgpulldown2);
		unreachableIcon = (ImageView) contentView.findViewById(R.id.imgpulldown3);
		followingIcon = (ImageView) contentView.findViewById(R.id.imgpulldown4);
		resolvedIcon = (ImageView) contentView.findViewById(R.id.imgpulldown5);
		unresolvedIcon = (ImageView) contentView.findViewById(R.id.imgpulldown6);
		otherIcon = (ImageView) contentView.findViewById(R.id.imgpulldown7);
		allIcon = (ImageView) contentView.findViewById(R.id.imgpulldown8);
		// Rows linear1 to linear8 pair with icons imgpulldown1 to imgpulldown8 in the same order;
		// updateFilter relies on this pairing.
		pendingRow = (LinearLayout) contentView.findViewById(R.id.linear1);
		contactedRow = (LinearLayout) contentView.findViewById(R.id.linear2);
		unreachableRow = (LinearLayout) contentView.findViewById(R.id.linear3);
		followingRow = (LinearLayout) contentView.findViewById(R.id.linear4);
		resolvedRow = (LinearLayout) contentView.findViewById(R.id.linear5);
		unresolvedRow = (LinearLayout) contentView.findViewById(R.id.linear6);
		otherRow = (LinearLayout) contentView.findViewById(R.id.linear7);
		allRow = (LinearLayout) contentView.findViewById(R.id.linear8);
		
	}
	
	/**
	 * Reset to 0 on each click through updateFilter and incremented by advancePosition; callers
	 * read it with getPosition.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Icons and rows both get touch and click listeners, so a press anywhere on a row runs onTouch
	 * first and then onClick.
	 */
	@Override
	public void bindListeners()
	{
		// 绑定事件
		pendingIcon.setOnClickListener(this);
		pendingIcon.setOnTouchListener(this);
		contactedIcon.setOnClickListener(this);
		contactedIcon.setOnTouchListener(this);
		unreachableIcon.setOnClickListener(this);
		unreachableIcon.setOnTouchListener(this);
		followingIcon.setOnClickListener(this);
		followingIcon.setOnTouchListener(this);
		resolvedIcon.setOnClickListener(this);
		resolvedIcon.setOnTouchListener(this);
		unresolvedIcon.setOnClickListener(this);
		unresolvedIcon.setOnTouchListener(this);
		otherIcon.setOnClickListener(this);
		otherIcon.setOnTouchListener(this);
		allIcon.setOnClickListener(this);
		allIcon.setOnTouchListener(this);

		pendingRow.setOnTouchListener(this);
		contactedRow.setOnTouchListener(this);
		unreachableRow.setOnTouchListener(this);
		followingRow.setOnTouchListener(this);
		resolvedRow.setOnTouchListener(this);
		unresolvedRow.setOnTouchListener(this);
		otherRow.setOnTouchListener(this);
		allRow.setOnTouchListener(this);
		
		pendingRow.setOnClickListener(this);
		contactedRow.setOnClickListener(this);
		unreachableRow.setOnClickListener(this);
		followingRow.setOnClickListener(this);
		resolvedRow.setOnClickListener(this);
		unresolvedRow.setOnClickListener(this);
		otherRow.setOnClickListener(this);
		allRow.setOnClickListener(this);
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
	
	/**
	 * Each new instance marks allIcon as selected and resets the shared static selectedIcon to it.
	 */
	@Override
	public void initDefaults()
	{
		// 初始化数据
		allIcon.setImageResource(R.drawable.quanbuxz);
		selectedIcon = allIcon;
	}

	public int getPosition()
	{
		return position;
	}

	public int getSelectedId() 
	{
		return selectedId;
	}
	public void advancePosition()
	{
		position++;
	}
	@Override
	public int getLayoutId()
	{
		return R.layout.selecttag;
	}
	
	boolean clickHandled = false;
	
	/**
	 * For a row, the first child is taken as its icon, so each row's icon must be child 0. The
	 * view's tag must be a String that holds an integer, or parseInt throws.
	 */
	@Override
	public void onClick(View v)
	{
		clickHandled = true;
		resetIcons();
		if ((v instanceof LinearLayout))
		{
			selectedIcon = ((ImageView) ((LinearLayout) v).getChildAt(0));
		}
		else if ((v instanceof ImageView))
		{
			selectedIcon = (ImageView) v;
		}
		updateFilter(v, true);
		// For example, a tag of "3" sets selectedId to 3, and loadLocal then receives 3.
		setSelectedId(Integer.parseInt((String)v.getTag()));
		
		if (contentPanel != null && contentPanel.getVisibility() == View.GONE)
		{
			contentPanel.setVisibility(View.VISIBLE);
		}
		
		if (secondaryPanel != null && 
				secondaryPanel.getVisibility() == View.VISIBLE)
		{
			secondaryPanel.setVisibility(View.GONE);
		}
		
		// Reloads the message list from local data for the chosen id before the refresh mode is
		// set.
		MessageListLogic.getInstance().loadLocal(selectedId);
		// An id of -1 allows pulling from both ends; any other id turns pull-to-refresh off.
		if ((selectedId == -1) && (listView != null))
		{
			listView.setMode(RefreshMode.BOTH);
		}
		else if (listView != null)
		{
			listView.setMode(RefreshMode.DISABLED);
		}
		dismiss();
	}
	
	
	@Override
	public Object getUiScreen()
	{
		return contentView;
	}
	
	
	MsgSelectPopWindow selfRef;

	/**
	 * Runs for every touch event on a row or icon, so ACTION_DOWN already marks that icon selected
	 * without touching position or the title. On ACTION_UP, highlightTag restores the touched
	 * status's unselected drawable unless it is the current choice. The click that the view
	 * performs after the up event then resets and re-marks the icons. Returning false leaves the
	 * event to the view, so that click still fires.
	 */
	@Override
	public boolean onTouch(View v,MotionEvent event)
	{
		updateFilter(v, false);
		clickHandled = false;
		
		if (event.getAction() == MotionEvent.ACTION_UP && ! clickHandled)
		{
			highlightTag ((String) v.getTag());
		}
		return false;
	}

	
}
