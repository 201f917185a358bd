/*
 * Holds decoded bitmaps by string key; the load tasks put processed bitmaps here under
 * memoryCacheKey.
 */
package com.baidu.bridge.view.imageloader;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {

  boolean put(String key, Bitmap value);

  Bitmap get(String key);

  Bitmap remove(String key);

  Collection<String> keys();

  void clear();
}
