/*
 * Click handler that empties the map search box and leaves the result list and the activity
 * untouched.
 */
package com.baidu.bridge.activities;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final MapSearchActivity activity;

    ClearTextClickListener(MapSearchActivity mapSearchActivity) {
        this.activity = mapSearchActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.searchEdit.setText("");
    }
}
