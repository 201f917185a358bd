/*
 * Image request listener for the photo viewer whose received-image and progress callbacks both do
 * nothing, so attaching it has no visible effect.
 */
package com.baidu.bridge.activities;

import android.graphics.Bitmap;

import com.common.imageloader.ImageManager;

class ImageLoadListener implements ImageManager.RequestImageListener {
    final PhotoViewActivity activity;

    ImageLoadListener(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    @Override
    public void onRecievedImage(Bitmap bitmap) {
    }

    @Override
    public void onProgress(int progressValue) {
    }
}
