package com.baidu.rigel.imageloader;

/** Rounded corners (UIL's displayer under the SDK's name). */
public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        // The radius is in pixels and is passed through unchanged.
        super(cornerRadiusPixels);
    }
}
