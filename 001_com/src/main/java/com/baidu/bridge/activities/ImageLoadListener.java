package com.baidu.bridge.activities;

import android.graphics.Bitmap;

import com.image.loader.BitmapCallback;

class ImageLoadListener implements BitmapCallback {
    final PhotoViewActivity activity;

    ImageLoadListener(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
    }
}
