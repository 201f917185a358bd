/*
 * Caches the title, time, count and content text views and an icon of one chat row, plus the
 * adapter that owns it.
 */
package com.baidu.bridge.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TextImageViewHolder {

    final ChatListViewAdapter adapter;

    TextImageViewHolder(final ChatListViewAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }
    public TextView titleText;
    public TextView timeText;
    public TextView countText;
    public TextView contentText;
    public ImageView iconView;
}
