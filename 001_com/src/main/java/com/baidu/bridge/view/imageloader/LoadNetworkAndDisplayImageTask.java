/*
 * Runs on an executor to fetch an image from its URL when the disk cache has none. After the same
 * pause wait and view-binding checks as the disk task, it holds the ImageLoadingInfo's lock while
 * it streams the URL into the disk cache under bcsName, reads that file back, decodes it at the
 * target size, and optionally processes the result and stores it in the memory cache. The bitmap
 * is then posted to the handler as a DisplayBitmapTask, and failures are reported through
 * onLoadingFailed posted to the same handler.
 */
package com.baidu.bridge.view.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 加载网络图片并显示的任务
 *
 * @see LoadDiskAndDisplayImageTask
 */
public class LoadNetworkAndDisplayImageTask implements Runnable {
  private static final String TAG = "LoadNetworkAndDisplayImageTask";

  private final ImageLoaderConfiguration configuration;
  private final ImageDownloader downloader;

  /**
   * Disk cache key for the download; the disk task reads the same name, so a later load of this
   * image can skip the network.
   */
  private final String bcsName;
  private final String url;
  private final String memoryCacheKey;
  private final ImageView imageView;

  private final Handler handler;
  private final ImageSize targetSize;

  private final DisplayImageOptions options;
  private final ImageLoadingListener listener;

  private final ImageLoadingInfo imageLoadingInfo;

  public LoadNetworkAndDisplayImageTask(ImageLoaderConfiguration configuration,
                                        ImageLoadingInfo imageLoadingInfo, Handler handler) {

    this.configuration = configuration;
    this.imageLoadingInfo = imageLoadingInfo;
    this.handler = handler;

    downloader = configuration.downloader;

    url = imageLoadingInfo.uri;
    bcsName = imageLoadingInfo.bcsName;
    memoryCacheKey = imageLoadingInfo.memoryCacheKey;
    imageView = imageLoadingInfo.imageView;
    targetSize = imageLoadingInfo.targetSize;
    options = imageLoadingInfo.options;
    listener = imageLoadingInfo.listener;
  }

  @Override
  public void run() {
    // Same pause handshake as the disk task: wait on the shared flag until another thread clears
    // it and notifies, or quit on interrupt.
    AtomicBoolean pause = ImageLoader.getInstance().getPause();
    synchronized (pause) {
      while (pause.get()) {
        try {
          pause.wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
          return;
        }
      }
    }

    if (checkTaskIsNotActual()) {
      return;
    }
    Bitmap bmp = null;
    ReentrantLock loadFromUriLock = imageLoadingInfo.loadFromUriLock;
    // Holding the lock while downloading keeps tasks that share it from fetching and writing the
    // same file at the same time.
    loadFromUriLock.lock();

    try {
      // 从网络加载图片、解码并处理图片，并保存在磁盘中
      if (checkTaskIsNotActual()) {
        return;
      }
      bmp = tryLoadBitmap();
      // 判断是否成功从网络获取图片
      // 若从网络获取图片失败，则会在ImageLoadingListener的回调方法中特别处理
      if (bmp == null) {
        // Returning inside the try still releases the lock through finally, and skips memory
        // caching and display.
        fireImageLoadingFailedEvent();
        return;
      }

      // checkTaskIsInterrupted clears the interrupt flag and is skipped when the view check
      // already returned true.
      if (checkTaskIsNotActual() || checkTaskIsInterrupted()) {
        return;
      }

      if (options.isCacheInMemory()){
        // The processed bitmap replaces bmp, so what is memory-cached is also what gets displayed.
        bmp = options.getDisplayer().imageProcess(bmp);
        configuration.memoryCache.put(memoryCacheKey, bmp);
      }
    }catch (Exception e){
      e.printStackTrace();
    }finally {
      loadFromUriLock.unlock();
    }

    if (checkTaskIsNotActual() || checkTaskIsInterrupted()) return;

    // Display happens on the handler's thread.
    DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bmp, imageLoadingInfo);
    handler.post(displayBitmapTask);

  }

  /**
   * 检查任务是否已失效，失效时通知取消
   */
  private boolean checkTaskIsNotActual() {
    // A null current key never equals memoryCacheKey, so an unbound view also cancels the task.
    String currentCacheKey = ImageLoader.getInstance().getLoadingUriForView(imageView);

    boolean imageViewProduceSame = !memoryCacheKey.equals(currentCacheKey);
    if (imageViewProduceSame) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onLoadingCancelled();
        }
      });
    }
    return imageViewProduceSame;
  }

  private boolean checkTaskIsInterrupted() {
    //Thread.interrupted() 会清除当前线程的中断标志
    boolean interrupted = Thread.interrupted();
    return interrupted;
  }

  private Bitmap tryLoadBitmap() {
    try {
      // 从网络加载图片的二进制，并写到磁盘上，从网上拿到的是多大的尺寸就存多大的
      fromNetworkCacheOnDisk(bcsName, url);
      // 取出网上下载的图片
      File imageFile = configuration.diskCache.get(bcsName);
      if (imageFile != null && imageFile != null) {
        // 解码图片，并进行缩放处理
        String imageUriForDecoding = ImageDownloader.Scheme.FILE.wrap(imageFile
            .getAbsolutePath());
        // The saved file is read back through a file URI rather than the network stream being
        // decoded directly, so the disk copy keeps the full downloaded size while the bitmap is
        // scaled.
        Bitmap bitmap = decodeImage(imageUriForDecoding);
        if (bitmap != null) {
          return bitmap;
        }
      }
      // 没有成功从网络加载图片
      fireImageLoadingFailedEvent();
    } catch (IOException e) {
      e.printStackTrace();
      fireImageLoadingFailedEvent();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      fireImageLoadingFailedEvent();
    } catch (Throwable e) {
      e.printStackTrace();
      fireImageLoadingFailedEvent();
    }
    return null;
  }

  /**
   * 解码并处理图片
   */
  private Bitmap decodeImage(String imageUri) throws IOException {
    // 将图片的Uri和ImageView的尺寸一起传给ImageDecoder
    ImageDecoder decoder = new ImageDecoder(imageUri, downloader, options);

    ViewScaleType viewScaleType = ViewScaleType.fromImageView(imageView);
    // No EXIF rotation is applied on this path; the bitmap is returned as the decoder scaled it.
    Bitmap bmp = decoder.decode(targetSize, options.getImageScaleType(), viewScaleType);

    return bmp;
  }

  /**
   * 将图片暂存到Cache中(以二进制的方式存储）
   */
  private void fromNetworkCacheOnDisk(String bcsName, String url) {
    InputStream is = null;
    try {
      // 下载图片
      is = downloader.getStream(url);
      // 对图片进行缓存
      configuration.diskCache.save(bcsName, is, null);
      return;
    } catch (IOException e) {
      e.printStackTrace();
      return;
    } finally {
      // Closing in finally releases the stream after both a successful save and an IOException.
      IoUtils.closeSilently(is);
    }
  }

  private void fireImageLoadingFailedEvent() {
    // Thread.interrupted() clears the interrupt flag; if the thread was interrupted, no failure
    // callback is posted.
    if (!Thread.interrupted()) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onLoadingFailed();
        }
      });
    }
  }

}
