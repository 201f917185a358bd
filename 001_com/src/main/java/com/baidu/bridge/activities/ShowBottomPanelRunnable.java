/*
 * Makes the top loading text visible and plays the pop-down-out animation on it. The animation is
 * loaded with the passed context rather than the activity.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.View;

import com.baidu.bridge.R;

class ShowBottomPanelRunnable implements Runnable {
    final MsgDetailsActivity activity;
    final Context context;

    ShowBottomPanelRunnable(MsgDetailsActivity msgDetailsActivity, Context context) {
        this.activity = msgDetailsActivity;
        this.context = context;
    }

    @Override
    public void run() {
        this.activity.loadingTopText.setVisibility(View.VISIBLE);
        Animation loadAm = AnimationUtils.loadAnimation(this.context, R.anim.pop_down_out_iner);
        this.activity.loadingTopText.startAnimation(loadAm);
    }
}
