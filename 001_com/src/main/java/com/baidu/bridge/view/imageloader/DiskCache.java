/*
 * Keys image files by a bcsName string: the network task saves a downloaded stream under that
 * name, and both load tasks get the File back to decode.
 */
package com.baidu.bridge.view.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

  File getDirectory();

  File get(String bcsName);

  boolean save(String bcsName, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

  boolean save(String bcsName, Bitmap bitmap) throws IOException;

  boolean save(String bcsName, Bitmap bitmap, int bitmapMaxside) throws IOException;

  boolean remove(String bcsName);

  void close();

  void clear();
}
