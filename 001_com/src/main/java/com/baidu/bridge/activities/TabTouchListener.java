/*
 * Switches the main tab activity to tab 1 when a touch on the view is released.
 */
package com.baidu.bridge.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * 会话tab菜单触摸事件的监听器
 *
 */
class TabTouchListener implements View.OnTouchListener {
    final MainTabActivity activity;

    TabTouchListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so the switch happens once per release, not on press
        // or move.
        if (event.getAction() == 1) {
            this.activity.switchTab(1);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
