/*
 * Runs on a background executor to show an image from the disk cache, falling back to the network.
 * It first blocks while ImageLoader's shared pause flag is set. Then, holding the
 * ImageLoadingInfo's lock, it decodes the cached file for bcsName at the target size, rotates it
 * by its EXIF orientation and, if the options allow, processes it and puts it in the memory cache.
 * A bitmap that is found is posted to the handler as a DisplayBitmapTask; if there is no bitmap, a
 * LoadNetworkAndDisplayImageTask is submitted to the same executor. Between steps it checks that
 * the ImageView is still bound to this task's key, and otherwise quits with a cancel callback.
 */
package com.baidu.bridge.view.imageloader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.bridge.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 加载磁盘图片并显示的任务
 * 其中就有对图片的bitmap的裁剪操作
 */
public class LoadDiskAndDisplayImageTask implements Runnable {
  private static final String TAG = "LoadDiskAndDisplayImageTask";

  private final ImageLoaderConfiguration configuration;
  /**
   * Passed to ImageDecoder, which reads the wrapped file URI through it.
   */
  private final ImageDownloader downloader;

  private final String uri;
  private final ImageLoadingInfo imageLoadingInfo;

  /**
   * Compared with the key ImageLoader currently holds for the view, to tell whether this task is
   * still wanted.
   */
  private final String memoryCacheKey;
  private final ImageView imageView;

  private final Handler handler;
  /**
   * Receives the network task when the disk cache has no usable bitmap.
   */
  private final ExecutorService imageLoadingDefaultExecutor;
  private final ImageSize targetSize;

  private final DisplayImageOptions options;
  private final ImageLoadingListener listener;

  public LoadDiskAndDisplayImageTask(ImageLoaderConfiguration configuration, ImageLoadingInfo imageLoadingInfo,
                                     Handler handler, ExecutorService imageLoadingDefaultExecutor) {
    this.configuration = configuration;
    this.imageLoadingInfo = imageLoadingInfo;
    this.handler = handler;
    this.imageLoadingDefaultExecutor = imageLoadingDefaultExecutor;

    downloader = configuration.downloader;

    uri = imageLoadingInfo.uri;
    memoryCacheKey = imageLoadingInfo.memoryCacheKey;
    imageView = imageLoadingInfo.imageView;
    targetSize = imageLoadingInfo.targetSize;
    options = imageLoadingInfo.options;
    listener = imageLoadingInfo.listener;
  }

  @Override
  public void run() {
    // The shared flag doubles as the monitor. The loop re-checks after every wakeup, so threads
    // keep waiting until another thread clears the flag and notifies on this object. An interrupt
    // during the wait ends the task without any callback.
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

    // Checked before taking the lock, so a task whose view has moved on does not wait in line for
    // it.
    if (checkTaskIsNotActual()){
      return;
    }

    //先从磁盘读取图片
    ReentrantLock loadFromUriLock = imageLoadingInfo.loadFromUriLock;
    // Tasks that share this lock object run the section below one at a time, so a task that got
    // the lock late sees the file or memory-cache entry written by an earlier one.
    loadFromUriLock.lock();
    Bitmap bmp = null;
    try{
      // Checked again because the view may have been rebound while this thread waited for the
      // lock.
      if (checkTaskIsNotActual()) {
        return;
      }

      // 从磁盘缓存中尝试拿数据
      bmp = tryLoadBitmap();

      // Order matters: checkTaskIsInterrupted clears the thread's interrupt flag, and the || skips
      // it whenever the view check already failed.
      if (checkTaskIsNotActual() || checkTaskIsInterrupted()){
        return;
      }

      // The processed bitmap replaces bmp, so the same object goes into the memory cache and on to
      // the display.
      if (options.isCacheInMemory() && bmp != null){
        bmp = options.getDisplayer().imageProcess(bmp);
        configuration.memoryCache.put(memoryCacheKey, bmp);
      }
    }catch (Exception e){
      e.printStackTrace();
    }finally {
      // The unlock is in finally, so it also runs after the early returns inside the try block.
      loadFromUriLock.unlock();
    }

    // 判断Task是否失效
    if (checkTaskIsNotActual() || checkTaskIsInterrupted()) return;

    // 从磁盘缓存拿到了图片，把图片直接显示
    // 如果没拿到图片，就创建一个网络请求task，存入线程池
    if (bmp != null) {
      LogUtil.i(TAG, "image from sd " + uri + " " + bmp);
      // Display happens on the handler's thread, not on this worker thread.
      DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bmp, imageLoadingInfo);
      handler.post(displayBitmapTask);
    } else {
      // A null bitmap here also covers the decode failures in tryLoadBitmap, so those failures
      // still end in a network attempt.
      LoadNetworkAndDisplayImageTask displayImageTask = new LoadNetworkAndDisplayImageTask(
          configuration, imageLoadingInfo, handler);
      // 存入ExecutorService加载
      imageLoadingDefaultExecutor.submit(displayImageTask);
    }

  }

  /**
   * 判断ImageView当前对应的加载URI是否已不是本任务的URI，
   * 若是则通知{@link ImageLoadingListener#onLoadingCancelled()}
   *
   * @return <b>true</b> - 任务已失效; <b>false</b> - 任务仍有效
   */
  private boolean checkTaskIsNotActual() {
    // A null key, meaning the view has no current load, never equals memoryCacheKey and so marks
    // the task as not actual.
    String currentCacheKey = ImageLoader.getInstance().getLoadingUriForView(imageView);

    // True here means the keys differ. Each caller in run() returns right after a true result, so
    // one run posts at most one onLoadingCancelled.
    boolean imageViewProduceSame = !memoryCacheKey.equals(currentCacheKey);
    if (imageViewProduceSame) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onLoadingCancelled();
          Log.i("devlog", "checkTaskIsNotActual onLoadingCancelled"+uri);

        }
      });
    }
    return imageViewProduceSame;
  }

  /** @return <b>true</b> - if task should be interrupted; <b>false</b> - otherwise */
  private boolean checkTaskIsInterrupted() {
    //Thread.interrupted() 会清除当前线程的中断标志
    boolean interrupted = Thread.interrupted();
    return interrupted;
  }

  private Bitmap tryLoadBitmap() {
    DiskCache discCache = configuration.diskCache;

    // 查看本地缓存中是否已经有此文件了，有的话读取出图片
    File imageFile = discCache.get(imageLoadingInfo.bcsName);

    Bitmap bitmap = null;
    try {
      // A missing or absent file leaves bitmap null and posts no failure, so run() falls through
      // to the network task.
      if (imageFile != null && imageFile.exists()) {
        // 解码图片，并进行缩放处理
        bitmap = decodeImage(imageFile);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // The failure callback is posted, yet null is still returned, so run() also starts a network
      // load.
      fireImageLoadingFailedEvent();
      // imageFile is non-null here, because decodeImage, the only source of IOException, runs only
      // after the null check. Deleting the file means the next lookup misses and the image is
      // fetched again.
      if (imageFile.exists()){
        imageFile.delete();
      }
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      fireImageLoadingFailedEvent();

    } catch (Throwable e) {
      e.printStackTrace();
      fireImageLoadingFailedEvent();
    }
    return bitmap;
  }

  private Bitmap decodeImage(File imageFile) throws IOException {
    Bitmap result = null;

    if (imageFile != null) {
      //进行uri 统一封装 format:file://path
      String imageUriForDecoding = ImageDownloader.Scheme.FILE.wrap(imageFile.getAbsolutePath());

      // Decoding goes through the same ImageDecoder and options as the network task, so a disk
      // image and a downloaded image are scaled alike.
      ImageDecoder decoder = new ImageDecoder(imageUriForDecoding, downloader, options);

      //根据View的宽高选择TYPE
      ViewScaleType viewScaleType = ViewScaleType.fromImageView(imageView);
      //进行图片的解码处理或者缩放操作
      Bitmap bmp = decoder.decode(targetSize, options.getImageScaleType(), viewScaleType);

      // If the EXIF data can't be read, exif stays null and the decoded bitmap is returned
      // unrotated.
      ExifInterface exif = null;
      try {
        exif = new ExifInterface(imageFile.getPath());
      } catch (IOException e) {
        e.printStackTrace();
      }
      result = bmp;
      if (exif != null) {
        // 按照EXIF方向信息旋转图片
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL);
        // -1 marks "no rotation"; normal, flipped and transposed orientations all keep it.
        int rotate = -1;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
          rotate = 270;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
          rotate = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
          rotate = 90;
        }
        if (rotate != -1) {
          Matrix matrix = new Matrix();
          matrix.postRotate(rotate);
          // For example, a 400x300 decode tagged ORIENTATION_ROTATE_90 becomes a new 300x400
          // bitmap. The source is then recycled, so only result may be used afterwards.
          result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
          bmp.recycle();
        }
      }

    }
    return result;
  }

  private void fireImageLoadingFailedEvent() {
    // Thread.interrupted() clears the flag, so after an interrupt no failure is posted and later
    // interrupt checks in this run see false.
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
