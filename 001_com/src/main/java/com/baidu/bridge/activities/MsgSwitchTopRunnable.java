/*
 * Completes a message switch that started from the bottom. It hides the bottom loading text,
 * returns the scroll view to the top and rebuilds the lists, time and status for the message at
 * the current position.
 */
package com.baidu.bridge.activities;

import android.view.View;

import com.baidu.bridge.entity.MsgListItemEntity;

class MsgSwitchTopRunnable implements Runnable {
    final MsgDetailsActivity activity;

    MsgSwitchTopRunnable(MsgDetailsActivity msgDetailsActivity) {
        this.activity = msgDetailsActivity;
    }

    @Override
    public void run() {
        this.activity.loadingBottomText.setVisibility(View.GONE);
        this.activity.scrollView.scrollTo(0, 0);
        // The list index is position minus one, so position 0 would throw.
        this.activity.currentItem = (MsgListItemEntity) this.activity.itemList.getList().get(this.activity.position - 1);
        this.activity.setupAdapters(this.activity.topListView, this.activity.bottomListView);
        this.activity.timeText.setText(this.activity.currentItem.getTimeSave());
        this.activity.setStatus(this.activity.bottomCenterText, this.activity.bottomRightTag, Integer.parseInt(this.activity.currentItem.dispose));
    }
}
