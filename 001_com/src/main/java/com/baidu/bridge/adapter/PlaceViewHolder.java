/*
 * Caches one place row's name, address and marker views so recycled rows skip lookups.
 */
package com.baidu.bridge.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PlaceViewHolder {
    final PlaceListAdapter owner;
    TextView nameView;
    TextView addressView;
    ImageView selectView;

    PlaceViewHolder(PlaceListAdapter owner) {
        this.owner = owner;
    }
}
