/*
 * Caches the child views of a chat list row, together with the owning adapter and a row position.
 * The position starts at -1 before any row is assigned.
 */
package com.baidu.bridge.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class CountViewHolder {

    final ChatListViewAdapter adapter;

    CountViewHolder(final ChatListViewAdapter chatAdapter) {
        this.adapter = chatAdapter;
        this.position = -1;
    }

    public TextView nameText;
    public TextView timeText;
    public TextView countText;
    public ImageView avatar;
    public ImageView actionButton;
    public ProgressBar progressBar;
    public ImageView statusIcon;
    public LinearLayout container;
    public int position;

}
