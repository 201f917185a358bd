/*
 * Click handler that switches the main tab activity to tab index 0, leaving notifyFlag and the tab
 * visuals unchanged.
 */
package com.baidu.bridge.activities;

import android.view.View;

class TabFirstClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    TabFirstClickListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.switchTab(0);
    }
}
