/*
 * Caches the views of one chat message row, covering sender details, message text, send progress
 * and status, along with the chat adapter that owns the row.
 */
package com.baidu.bridge.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class MessageViewHolder {

    final ChatListViewAdapter adapter;

    MessageViewHolder(final ChatListViewAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }
    public TextView nameText;
    public TextView timeText;
    public TextView contentText;
    public ImageView avatar;
    public ImageView actionButton;
    public ProgressBar progressBar;
    public ImageView statusIcon;
    public LinearLayout container;
}
