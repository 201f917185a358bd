/*
 * Holds the icon view of one expression grid cell, together with the adapter that created it.
 */
package com.baidu.bridge.adapter;

import android.widget.ImageView;

class ExpressionViewHolder {
    final ExpressionGridAdapter adapter;
    public ImageView icon;

    ExpressionViewHolder(final ExpressionGridAdapter gridAdapter) {

        this.adapter = gridAdapter;
    }
}
