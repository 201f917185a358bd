/*
 * Holds the views of one chat list row so they are found once and reused; the listeners read and
 * change these fields, such as bubble visibility and the actionButton tag.
 */
package com.baidu.bridge.adapter;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class ChatItemViewHolder {
	final ChatListViewAdapter adapter;

	ChatItemViewHolder(ChatListViewAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView avatar;

	public TextView nameText;

	public TextView timeText;

	public LinearLayout bubble;

	public FrameLayout container;

	public ImageView statusIcon;

	public Button actionButton;

	public ProgressBar progressBar;

	public TextView sizeText;
}
