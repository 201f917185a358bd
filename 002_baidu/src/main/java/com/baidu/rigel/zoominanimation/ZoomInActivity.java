package com.baidu.rigel.zoominanimation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

/** A screen that opens zooming out of the snapshot kept in BitmapStorageManager and closes zooming back into it. */
public abstract class ZoomInActivity extends Activity implements BitmapStorageInterface {
    protected boolean mAnimating;
    protected ZoomActivityHelper mZoomingActivityHelper;

    @Override
    public Bitmap getBitmap() {
        // The snapshot and its rect are held statically in BitmapStorageManager, not per activity.
        return BitmapStorageManager.getCurrentBitmap();
    }

    @Override
    public Rect getBitmapDrawingRect() {
        return BitmapStorageManager.getCurrentDrawingRect();
    }

    @Override
    public void freeBitmap() {
        BitmapStorageManager.freeBitmap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mZoomingActivityHelper != null) {
            mZoomingActivityHelper.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mZoomingActivityHelper != null) {
            mZoomingActivityHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void finish() {
        // The first finish lets the helper run the closing animation. The activity closes only
        // once finish is called again after the helper reports finished, or when there is no
        // helper.
        if (mZoomingActivityHelper != null && !mZoomingActivityHelper.isFinished()) {
            mZoomingActivityHelper.finish();
        } else {
            super.finish();
        }
    }
}
