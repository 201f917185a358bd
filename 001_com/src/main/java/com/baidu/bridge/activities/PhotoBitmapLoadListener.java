package com.baidu.bridge.activities;

import android.graphics.Bitmap;

import com.baidu.bridge.view.image.BitmapLoadListener;

class PhotoBitmapLoadListener implements BitmapLoadListener {
    final PhotoViewActivity activity;

    PhotoBitmapLoadListener(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            this.activity.photoView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadCancelled() {
    }

    @Override
    public void onLoadFailed() {
    }
}
