/*
 * Close handler for the map search screen. It hides the soft keyboard tied to the search box's
 * window, then finishes the activity.
 */
package com.baidu.bridge.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchCloseClickListener implements View.OnClickListener {
    final MapSearchActivity activity;

    SearchCloseClickListener(MapSearchActivity mapSearchActivity) {
        this.activity = mapSearchActivity;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 0);
        this.activity.finish();
    }
}
