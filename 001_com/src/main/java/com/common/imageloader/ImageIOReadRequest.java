/*
 * Decodes one bitmap on the shared thread pool and returns it on the thread that built the
 * request. The caller fills a Holder with a file name or a path, an optional sample size and the
 * listeners. run() decodes the image into holder.bitmap, then posts the result so that the image
 * listener fires first and the cache listener second.
 */
package com.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.volley.http.ThreadPool;

public class ImageIOReadRequest implements Runnable {
    private static final String TAG = "ImageIOReadRequest";

    public static class Holder {
        String name;
        String path;
        Bitmap bitmap; // output
        ImageManager.RequestImageListener listener;
        OnPutInCacheListener putInCacheListener;
        int scale = -1;
    }

    public interface OnPutInCacheListener {
        public void onPutInCache(Bitmap bitmap);
    }

    private Holder holder;
    private String name;
    private String path;
    private int scale;
    /**
     * Bound to the Looper of the constructing thread, so the request must be built on a Looper
     * thread such as the main thread; results are delivered there.
     */
    private Handler hanlder = new Handler();

    public ImageIOReadRequest(Holder holder) {
        this.holder = holder;
        name = holder.name;
        path = holder.path;
        scale = holder.scale;
    }

    public void run() {
        try {
            Bitmap img = null;
            BitmapFactory.Options opts = null;
            // A value of -1 means no Options and a full-size decode; any other value becomes
            // inSampleSize.
            if (scale != -1) {
                opts = new BitmapFactory.Options();
                opts.inSampleSize = scale;
            }
            if (path == null || path.length() == 0) {
                img = LocalImageManager.loadImage(name, opts);
            }
            else {
                img = LocalImageManager.loadImageByPath(path, opts);
            }
            holder.bitmap = img;

        } catch (Exception e) {
            // A failure is only logged; the listener is still posted, and it receives a null
            // bitmap.
            LogUtil.e(TAG, e.toString());
        }
        if (holder != null && holder.listener != null) {
            hanlder.post(new Runnable() {
                public void run() {
                    holder.listener.onRecievedImage(holder.bitmap);
                    if (holder.putInCacheListener != null) { // 放入缓存
                        holder.putInCacheListener.onPutInCache(holder.bitmap);
                    }

                }
            });
        }
    }

    public void startRequest() {
        ThreadPool.getInstance().execute(this);
    }

}
