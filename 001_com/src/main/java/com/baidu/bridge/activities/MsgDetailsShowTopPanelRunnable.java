/*
 * Makes the bottom loading text visible, then plays the pop-top-out animation on it. Visibility is
 * set first so the animation can be seen.
 */
package com.baidu.bridge.activities;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.View;

import com.baidu.bridge.R;

class MsgDetailsShowTopPanelRunnable implements Runnable {
    final MsgDetailsActivity activity;

    MsgDetailsShowTopPanelRunnable(MsgDetailsActivity msgDetailsActivity) {
        this.activity = msgDetailsActivity;
    }

    @Override
    public void run() {
        this.activity.loadingBottomText.setVisibility(View.VISIBLE);
        Animation loadAm = AnimationUtils.loadAnimation(this.activity, R.anim.pop_top_out_inner);
        this.activity.loadingBottomText.startAnimation(loadAm);
    }
}
