/*
 * Switches the main tab activity to the tab index fixed at construction. It sets notifyFlag to
 * true first, unlike the left and right listeners, which clear it.
 */
package com.baidu.bridge.activities;

import android.view.View;

/**
 * 会话下面的tab点击事件事件监听器
 *
 */
class TabSelectClickListener implements View.OnClickListener {
    final MainTabActivity activity;
    private int tabIndex;

    public TabSelectClickListener(MainTabActivity activity, int tabIndex2) {
        this.activity = activity;
        this.tabIndex = tabIndex2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.notifyFlag = true;
        this.activity.switchTab(this.tabIndex);
    }
}
