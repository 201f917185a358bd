package com.baidu.bridge.activities;

import android.graphics.Bitmap;

import com.baidu.bridge.view.image.BitmapLoadListener;

class PhotoBitmapCallback implements BitmapLoadListener {
    final PhotoViewActivity activity;

    PhotoBitmapCallback(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    @Override
    public void onLoadComplete(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            this.activity.photoView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadCancelled() {
    }
}
