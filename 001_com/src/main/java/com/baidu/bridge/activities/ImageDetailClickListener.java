/*
 * Click handler that asks the image detail activity to save its image; it holds no state of its
 * own.
 */
package com.baidu.bridge.activities;

import android.view.View;

/**
 * 图片详情点击监听
 */
class ImageDetailClickListener implements View.OnClickListener {
    final ImageDetailActivity activity;

    ImageDetailClickListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.saveImage();
    }
}
