package com.baidu.bridge.view.imageloader;

import android.graphics.Bitmap;

/**
 * 实现这个接口监听imageLoader的状态
 */
public interface ImageLoadingListener {

  /**
   * 当加载图片开始的时候调用
   */
  void onLoadingStarted();

  /**
   * 当加载图片失败的时候调用
   */
  void onLoadingFailed();

  /**
   * 当加载图片结束后的调用
   *
   * @param loadedImage 加载完成的bitmap
   */
  void onLoadingComplete(Bitmap loadedImage);

  /**
   * 当加载图片取消的时候调用，比如加载任务对应的ImageView已经改为加载其他图片
   */
  void onLoadingCancelled();
}
