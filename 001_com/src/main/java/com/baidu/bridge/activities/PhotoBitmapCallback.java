/*
 * Image loading listener for the photo viewer that acts only on completion. It shows the loaded
 * bitmap in the photo view unless the bitmap is null or already recycled.
 */
package com.baidu.bridge.activities;

import android.graphics.Bitmap;

import com.baidu.bridge.view.imageloader.ImageLoadingListener;

class PhotoBitmapCallback implements ImageLoadingListener {
    final PhotoViewActivity activity;

    PhotoBitmapCallback(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    @Override
    public void onLoadingComplete(Bitmap bitmap) {
        // A recycled bitmap cannot be drawn, so it is skipped along with null.
        if (bitmap != null && !bitmap.isRecycled()) {
            this.activity.photoView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onLoadingFailed() {
    }

    @Override
    public void onLoadingCancelled() {
    }
}
