package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Image loading callbacks without the uri/view arguments; override what is needed. */
public class SimpleImageLoadingListener implements ImageLoadingListener {

    public void onLoadingStarted() {
    }

    public void onLoadingFailed() {
    }

    public void onLoadingComplete(Bitmap loadedImage) {
    }

    /**
     * The library calls these full forms, which forward to the short hooks and drop the uri, view
     * and fail reason.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        onLoadingStarted();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingFailed();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadingComplete(loadedImage);
    }

    /**
     * Has no short hook; override this form directly to handle a cancel.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
