/*
 * Click listener that passes every click to the detail activity's exitActivity method.
 */
package com.baidu.bridge.activities;

import android.view.View;

class VisitorDetailClickListener implements View.OnClickListener {
    final VisitorDetailActivity activity;

    VisitorDetailClickListener(VisitorDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitActivity();
    }
}
