/*
 * Zoom animation callback for the photo viewer whose start, end and cancel handlers are all empty,
 * so the animation runs with no extra effect.
 */
package com.baidu.bridge.activities;

import com.baidu.rigel.zoominanimation.ZoomActivityHelper;

class PhotoViewAnimationListener implements ZoomActivityHelper.AnimationCallback {
    final PhotoViewActivity activity;

    PhotoViewAnimationListener(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    @Override
    public void animaitonStart() {
    }

    @Override
    public void animationEnd() {
    }

    @Override
    public void animationCancel() {
    }
}
