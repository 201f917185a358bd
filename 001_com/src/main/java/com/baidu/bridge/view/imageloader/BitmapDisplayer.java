/*
 * Shows a bitmap in an ImageView, or transforms one before it goes into the memory cache.
 */
package com.baidu.bridge.view.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapDisplayer {

  Bitmap display(Bitmap bitmap, ImageView imageView);
  
  Bitmap imageProcess(Bitmap bitmap);
}
