/*
 * Caches the views of a chat row that shows an image with a progress bar, percent, title, size and
 * status icon, plus the owning adapter.
 */
package com.baidu.bridge.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ImageProgressViewHolder {

    final ChatListViewAdapter adapter;

    ImageProgressViewHolder(final ChatListViewAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }
    public ImageView imageView;
    public ProgressBar progressBar;
    public TextView percentText;
    public TextView titleText;
    public TextView sizeText;
    public ImageView statusIcon;
}
