/*
 * Shows a small drop-down toolbar below a given parent view, with buttons for group members, group
 * info and group chat history. The constructor picks a horizontal offset from the screen width,
 * then creates the popup, shows it and wires the button listeners; a second branch refreshes the
 * adapter and re-shows it. The member and info buttons only close the popup. The history button
 * opens the History screen for the stored chat id, or for the id currently held by Chat, and then
 * closes the popup. showPopWindow re-shows an existing popup at the same offset.
 */
package com.baidu.bridge.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.activities.History;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.MobileUtil2;

/**
 * 聊天界面头部popUpWindow
 * 
 */
public class EntryPopupWindow
{

	private static final String TAG = "EntryPopupWindow";
	private ListView statusList;
	private ImageView userStatus;
	private ImageButton groupMember;
	private ImageButton groupInfo;
	private ImageButton groupHistory;

	private PopupAdapter popAdapter;

	private LayoutInflater mInflater;
	private PopupWindow popupBox;
	/**
	 * Horizontal offset in pixels passed to every showAsDropDown call; a negative value shifts the
	 * popup left of the parent's left edge.
	 */
	private int popOffset = -130;

	// PopupWindow的内容视图
	public View showView;
	private Context context;
	/**
	 * Id passed on to History; 0 means no id was given and the static Chat.chatImid is used
	 * instead.
	 */
	private int chatImid;

	public EntryPopupWindow(Context context, View parent, int chatImid)
	{
		LogUtil.i(TAG, "chatImid::" + chatImid);
		this.context = context;
		this.chatImid = chatImid;

		// check screen width
		MobileUtil2.getScreenWidthIntPx();
		LogUtil.i(TAG, "getScreenWidthIntPx::" + MobileUtil2.getScreenWidthIntPx());
		// The offset is chosen once, in the constructor, so a later change of screen width does
		// not move the popup.
		if (MobileUtil2.getScreenWidthIntPx() == 320)
		{
			popOffset = -80;
		}
		// dropDown
		if (this.popupBox == null)
		{
			mInflater = LayoutInflater.from(context);

			popupBox = new PopupWindow(showView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The transparent background and setOutsideTouchable work together with the focusable
			// flag in the constructor call so that a tap outside the popup closes it.
			popupBox.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupBox.setOutsideTouchable(true);
			popupBox.showAsDropDown(parent, this.popOffset, 0);
			// Listeners are attached only on this branch, the one that creates the popup.
			this.initListener();

		}
		else if (this.popupBox.isShowing())
		{
			popupBox.dismiss();
		}
		else
		{
			// Refreshes the rows before the popup is shown again, so it does not show stale data.
			popAdapter.notifyDataSetChanged();
			popupBox.showAsDropDown(parent, this.popOffset, 0);
		}
	}

	/**
	 * 加载chat界面popupwindow工具栏监听方法
	 */
	public void initListener()
	{

		groupMember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupBox.dismiss();
			}
		});

		groupInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupBox.dismiss();
			}
		});

		groupHistory.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				LogUtil.i(TAG, "chatImid::" + chatImid);
				Intent intent = new Intent(context, History.class);
				// Example: an instance built with chatImid 0 sends Chat.chatImid as read at the
				// moment of the click, not at construction.
				if (chatImid != 0)
				{
					intent.putExtra("history_intent_friendId", chatImid);
				}
				else
				{
					intent.putExtra("history_intent_friendId", Chat.chatImid);
				}

				// The group flag is always true here, whichever id was chosen.
				intent.putExtra("history_intent_isgroup", true);
				context.startActivity(intent);
				popupBox.dismiss();
			}
		});

	}

	/**
	 * Does nothing until the constructor has created popupBox.
	 */
	public void showPopWindow(View parent)
	{
		if (this.popupBox != null)
		{
			this.popupBox.showAsDropDown(parent, this.popOffset, 0);
		}
	}

	/**
	 * Adapter whose items and ids are simply their positions; each row it returns closes the popup
	 * when tapped.
	 */
	class PopupAdapter extends BaseAdapter
	{
		private Context mContext;
		private LayoutInflater mInflater;

		public PopupAdapter()
		{
		}
		public PopupAdapter(Context c)
		{
			this.mContext = c;
		}

		@Override
		public int getCount()
		{
			// The count is read from the outer popAdapter field, and is 0 while that field is
			// null.
			if (popAdapter != null)
			{
				return popAdapter.getCount();
			}
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LogUtil.i("", "position:" + position + ":convertView:" + convertView + ":parent:" + parent);
			mInflater = LayoutInflater.from(mContext);

			// Returns the passed convertView without inflating a new one, so the caller must
			// supply a non-null view.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					popupBox.dismiss();
				}
			});
			return convertView;
		}
	}

	public static final int GROUP_MEMBER = 0;
	public static final int GROUP_INFO = 1;
	public static final int GROUP_CHAT_HISTORY = 2;

}
