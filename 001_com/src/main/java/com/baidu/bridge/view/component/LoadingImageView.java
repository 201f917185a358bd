/*
 * An image view that starts a LoadingAnimation as soon as it is built from XML, and exposes no way
 * to stop or restart it.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.bridge.animation.LoadingAnimation;

public class LoadingImageView extends ImageView {
    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAnimation(new LoadingAnimation().create());
    }
}
