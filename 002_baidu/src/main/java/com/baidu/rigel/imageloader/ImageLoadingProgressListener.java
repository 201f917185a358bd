package com.baidu.rigel.imageloader;

/** Download progress of an image (UIL's listener under the SDK's name). */
public interface ImageLoadingProgressListener
        extends com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
}
