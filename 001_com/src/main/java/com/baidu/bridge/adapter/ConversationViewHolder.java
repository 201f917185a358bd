/*
 * Caches a conversation row's child views so bindView can fill them without repeated lookups;
 * createView fills every field and stores the holder as the row's tag.
 */
package com.baidu.bridge.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.widget.RoundCornerImageView;

class ConversationViewHolder {
    TextView unreadCountText;
    TextView timeText;
    TextView messageText;
    TextView nameText;
    TextView dateText;
    ImageView groupScheme;
    ImageView statusIcon;
    RoundCornerImageView avatar;
    ImageView sendingIcon;
    ImageView sendFailIcon;
}
