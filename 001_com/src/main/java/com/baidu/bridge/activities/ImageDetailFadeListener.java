/*
 * Zoom-animation callback for the image detail screen. Start and cancel do nothing; when the zoom
 * ends, the title bar fades in over one second unless it is already visible.
 */
package com.baidu.bridge.activities;

import android.view.animation.AlphaAnimation;
import android.view.View;

import com.baidu.rigel.zoominanimation.ZoomActivityHelper;

/**
 * 图片详情标题栏显示的监听
 */

class ImageDetailFadeListener implements ZoomActivityHelper.AnimationCallback {
    final ImageDetailActivity activity;

    ImageDetailFadeListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void animaitonStart() {
    }

    @Override
    public void animationCancel() {
    }

    @Override
    public void animationEnd() {
        // 0 is View.VISIBLE, so a title bar that is already shown is not faded in again.
        if (this.activity.titleLayout.getVisibility() != 0) {
            AlphaAnimation aniAlpha = new AlphaAnimation(0.0f, 1.0f);
            aniAlpha.setDuration(1000L);
            this.activity.titleLayout.startAnimation(aniAlpha);
            this.activity.titleLayout.setVisibility(View.VISIBLE);
        }
    }
}
