/*
 * Caches the views of a transfer row showing progress, percent and size text, and keeps the
 * downloaded and total sizes as doubles. Position starts at -1 and the action icon at null.
 */
package com.baidu.bridge.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressViewHolder {
    final ChatListViewAdapter adapter;
    public double downloadedSize;
    public ImageView actionIcon;
    public TextView percentText;
    public int position;
    public ProgressBar progressBar;
    public ImageView statusIcon;
    public double totalSize;
    public TextView sizeText;
    ProgressViewHolder(final ChatListViewAdapter chatAdapter) {
        this.adapter = chatAdapter;
        this.position = -1;
        this.actionIcon = null;
    }
}
