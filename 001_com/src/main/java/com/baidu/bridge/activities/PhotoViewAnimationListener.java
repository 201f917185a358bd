package com.baidu.bridge.activities;

import com.baidu.bridge.view.zoominanimation.ZoomAnimationListener;

class PhotoViewAnimationListener implements ZoomAnimationListener {
    final PhotoViewActivity activity;

    PhotoViewAnimationListener(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }
}
