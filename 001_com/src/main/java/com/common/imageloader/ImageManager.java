/*
 * Supplies bitmaps to callers through a listener, trying an in-memory table of weak references
 * first, then a file cache, then a Volley network request. Memory keys are an MD5 of the URL or
 * path plus the scale, while file names are an MD5 of the URL alone. getImage must run on the main
 * thread; file reads go to the thread pool through ImageIOReadRequest, and network results arrive
 * through the RequestQueue callbacks. While a URL is in flight its key sits in mLoadingRequestSet,
 * and later callers for that key are chained into waitingList and answered when it completes.
 */
package com.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class ImageManager {

    public static final int SCALE_SMALL = 1;
    public static final int UPLOAD_PIC_SCALE = 6;
    public static final int LIST_PIC_SCALE = 16;
    private static final String TAG = "ImageManager";
    /**
     * When false, getImage answers null for uncached images instead of going to the network. It is
     * static, so it applies to every instance.
     */
    public static boolean mLoadOnMobileData = true;
    /**
     * Static and shared by all instances: it holds one chained listener record per memory key that
     * was requested while a network load for that key was already running.
     */
    private static Hashtable<String, RequestRecord> waitingList = new Hashtable<String, RequestRecord>();

    public interface RequestImageListener {
        public void onRecievedImage(Bitmap bitmap);

        public void onProgress(int progressValue);
    }

    static class RequestRecord {
        String url;
        RequestImageListener listener;
    }

    private Context mContext;
    private final RequestQueue mRequestQueue;
    /**
     * Weak references let the garbage collector clear entries, so every reader must check for a
     * null or recycled referent.
     */
    private Hashtable<String, WeakReference<Bitmap>> mCache = new Hashtable<String, WeakReference<Bitmap>>();
    // request list
    private HashSet<String> mLoadingRequestSet = new HashSet<String>();

    public ImageManager(Context context, RequestQueue queue) {
        mContext = context;
        mRequestQueue = queue;
    }

    /**
     * Recycles the cached bitmap for this key if it is still alive, then drops the entry; nothing
     * may draw that bitmap afterwards.
     */
    public void releaseImage(String imgUrl) {
        WeakReference<Bitmap> wr = mCache.get(imgUrl);
        if (wr != null) {
            Bitmap bitmap = wr.get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        mCache.remove(imgUrl);
    }
    
    public void releaseAllImage() {
        Enumeration<String> e = mCache.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            WeakReference<Bitmap> wr = mCache.get(key);
            if (wr != null && wr.get() != null) {
                Bitmap bitmap = wr.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        mCache.clear();
    }

    /**
     * Removes entries whose bitmap was collected or already recycled, and keeps the live ones; it
     * recycles nothing.
     */
    public void releaseRecycledImage() {
        Enumeration<String> e = mCache.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            WeakReference<Bitmap> wr = mCache.get(key);
            if (wr != null) {
                Bitmap bt = wr.get();
                if (bt != null && !bt.isRecycled()) {
                    continue;
                }
                mCache.remove(key);
            }
        }
    }

    public void put(String key, Bitmap bitmap) {
        if (mCache != null && key != null && bitmap != null && !bitmap.isRecycled()) {
            mCache.put(key, new WeakReference<Bitmap>(bitmap));
        }
    }

    /**
     * 从网络或者缓存中获取指定的图片
     * @param scaleFactor
     * @param imageUrl :图片的地址和名字
     * @param listener ：用于成功获取图片的回调
     */
    public synchronized void getImage(final int scaleFactor, String imageUrl, final RequestImageListener listener) {
        // Any other thread gets an IllegalStateException before anything else happens; a null
        // imageUrl is then ignored without calling the listener.
        throwIfNotOnMainThread();
        if (imageUrl != null) {
            // Example: scaleFactor 1 gives the MD5 of "#Scale1.0" followed by the URL, because the
            // int is widened to float; the file name hashes only the URL, so all scales share one
            // file.
            final String ramCacheKey = getRamCacheKey(imageUrl, scaleFactor);
            final String bigFileName = getFileCacheKey(imageUrl);// 大图文件名
            if (mCache.get(ramCacheKey) != null) {// 先从内存缓冲cache里面看有没有
                Bitmap bitmap = mCache.get(ramCacheKey).get();
                // A recycled bitmap is evicted and treated as a miss, so the cache never hands out
                // a recycled bitmap.
                if (bitmap != null && bitmap.isRecycled()) {
                    mCache.remove(ramCacheKey);
                    bitmap = null;
                }
                if (bitmap != null) {
                    listener.onRecievedImage(bitmap);// 缓存找到直接返回
                    return;
                }
            }
            // 到这一步，那么cache没有缓存，去sd卡寻找
            long size = LocalImageManager.getFileSize(bigFileName);
            if (size == -1) {// 找不到时再试大写的文件名
                size = LocalImageManager.getFileSize(bigFileName.toUpperCase());
            }
            // A zero-length file counts as missing and falls through to the network.
            if (size != -1 && size != 0) {// sd卡找到图片
                final ImageIOReadRequest.Holder params = new ImageIOReadRequest.Holder();
                params.name = bigFileName;
                params.listener = new RequestImageListener() {

                    @Override
                    public void onProgress(int progressValue) {
                        if (listener != null) {
                            listener.onProgress(progressValue);
                        }
                    }

                    @Override
                    public void onRecievedImage(Bitmap bitmap) {
                        if (params != null && !Tools.isEmpty(params.name)) {
                            mCache.put(params.name, new WeakReference<Bitmap>(bitmap));
                        }

                        // A failed decode is only logged, and the caller's listener is not called
                        // in that case.
                        if (bitmap != null && listener != null) {
                            listener.onRecievedImage(bitmap);
                        }
                        else if (bitmap == null) {
                            LogUtil.d("", "\u672c\u5730\u5b58\u5728\u6587\u4ef6\uff0c\u4f46\u662f\u89e3\u6790\u5931\u8d25\uff0c\u53ef\u80fd\u662f\u56fe\u7247\u635f\u574f");
                        }
                    }
                };
                // Built here on the main thread, so the decode result is posted back to the main
                // thread.
                ImageIOReadRequest r = new ImageIOReadRequest(params);
                r.startRequest();
            }
            else {// sd卡没有,需要重网络上拉取,这里需要判断下网络情况，如果是移动网络，就不要拉取
                if (!mLoadOnMobileData) {
                    if (listener != null) {
                        listener.onRecievedImage(null);
                    }
                    return;
                }

                // Another request for the same key is already running, so this call sends nothing
                // and its listener waits in waitingList; with a null listener the call is simply
                // dropped.
                if (mLoadingRequestSet.contains(ramCacheKey)) {// 如果请求队列有这个请求就放入等待队列
                    if (listener != null && waitingList != null) {
                        RequestRecord record = new RequestRecord();
                        final RequestRecord previous = waitingList.get(ramCacheKey);
                        // Listeners are chained: if B is waiting and C arrives, the record becomes
                        // a wrapper that calls B and then C, so waiters hear in arrival order. The
                        // caller that started the request is answered directly, not through this
                        // chain.
                        record.listener = previous == null ? listener : new RequestImageListener() {

                            @Override
                            public void onRecievedImage(Bitmap bitmap) {
                                previous.listener.onRecievedImage(bitmap);
                                listener.onRecievedImage(bitmap);
                            }

                            @Override
                            public void onProgress(int progressValue) {
                                previous.listener.onProgress(progressValue);
                                listener.onProgress(progressValue);
                            }
                        };
                        record.url = ramCacheKey;
                        waitingList.put(ramCacheKey, record);
                    }
                    return;
                }
                // The key is marked in flight before the request is queued, so calls made during
                // the load are coalesced.
                mLoadingRequestSet.add(ramCacheKey);
                // A maximum width and height of 0 ask Volley for the full decoded size, and
                // RGB_565 uses two bytes per pixel.
                Request<?> newRequest = new ImageRequest(imageUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap b) {
                                // The key is cleared first, so a later call for it can start a
                                // fresh request even if handling this response fails.
                                mLoadingRequestSet.remove(ramCacheKey);
                                Bitmap bitmap = b;
                                if (listener != null) {
                                    if (bitmap == null || bitmap.isRecycled()) {
                                        listener.onRecievedImage(null);
                                        notifyWaiting(ramCacheKey, null);
                                        return;
                                    }
                                    // Writes the image to the file cache. When scaleFactor is
                                    // above 0, it recycles the downloaded bitmap and decodes a
                                    // fresh copy from that file with inSampleSize 1; for 0 or
                                    // less, the downloaded bitmap is cached as it is.
                                    try {
                                        LocalImageManager.saveBmp(bitmap, bigFileName);// 保存图片
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        int scale = 1;
                                        if (scale >= 0 && scaleFactor > 0) {
                                            options.inSampleSize = scale;
                                            bitmap.recycle();
                                            bitmap = LocalImageManager.loadImage(bigFileName, options);
                                        }
                                        mCache.put(ramCacheKey, new WeakReference<Bitmap>(bitmap));// 放入Cache
                                        System.gc();// 解析好后通知可以回收这部分内存
                                    } catch (Exception e) {
                                        LogUtil.e(TAG, e.toString());
                                    } catch (OutOfMemoryError e) {
                                        LogUtil.e(TAG, e.toString());
                                    }
                                    // If an exception or OutOfMemoryError struck after recycle(),
                                    // the recycled bitmap becomes null here, so callers and
                                    // waiters receive null instead.
                                    if (bitmap != null && bitmap.isRecycled()) {
                                        bitmap = null;
                                    }
                                    listener.onRecievedImage(bitmap);
                                    // clear waiting requests
                                    notifyWaiting(ramCacheKey, bitmap);
                                }
                            }
                        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the key is freed, and both the starter and
                                // every chained waiter receive null.
                                mLoadingRequestSet.remove(ramCacheKey);
                                if (listener != null) {
                                    listener.onRecievedImage(null);
                                }
                                notifyWaiting(ramCacheKey, null);
                            }
                        });

                // Turns off Volley's own response cache; reuse comes from the file and memory
                // caches above.
                newRequest.setShouldCache(false);
                // volley 1.0.19 has no Request.setProgressListener: no progress callbacks
                mRequestQueue.add(newRequest);
            }

        }
    }

    /**
     * Picks a sample size from the bitmap's size in KiB at four bytes per pixel: below 200 gives
     * 1, below 800 gives 2, below 1000 gives 3, below 1600 gives 4, up to 3200 gives 8, and above
     * that 16. Example: 400 by 300 is 480000 bytes, or 468 KiB, so 2; 1000 by 1000 is 3906 KiB, so
     * 16. A null bitmap gives 1.
     */
    public static int computeScale(Bitmap bitmap, BitmapFactory.Options opts) {
        int scale = 1;
        if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 200) {// 200K
            scale = 1;

        }
        else if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 800) {// 800K
            scale = 2;
        }
        else if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 1000) {// 1M
            scale = 3;
        }
        else if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 1600) {// 1.6M
            scale = 4;
        }
        else if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 <= 3200) {// 3.2M
            scale = 8;
        }
        else if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 > 3200) {
            scale = 16;
        }
        return scale;
    }

    /**
     * Follows the same memory-then-file order as getImage, but for a local path and with no
     * network. A missing file answers null synchronously. A found file is decoded on the pool with
     * inSampleSize set to scale, delivered, and then cached under the path-and-scale key. There is
     * no main-thread check, but the calling thread needs a Looper for the posted result.
     */
    public void getImageFromSDCardByPath(String path, int scale, RequestImageListener listener) {
        final String name = getRamCacheKey(path, scale);// 内存缓存的key
        if (mCache.get(name) != null) {
            Bitmap bp = mCache.get(name).get();
            if (bp != null && bp.isRecycled()) {
                mCache.remove(name);
                bp = null;
            }
            if (bp != null) {
                listener.onRecievedImage(bp);
                return;
            }
        }
        long size = LocalImageManager.getFileSizeByPath(path);
        // Only -1 counts as missing here; unlike getImage, a zero-length file is still handed to
        // the decoder.
        if (size == -1) {
            listener.onRecievedImage(null);
        }
        else {
            ImageIOReadRequest.Holder params = new ImageIOReadRequest.Holder();
            params.listener = listener;
            params.path = path;
            params.scale = scale;
            params.putInCacheListener = new ImageIOReadRequest.OnPutInCacheListener() {

                @Override
                public void onPutInCache(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mCache.put(name, new WeakReference<Bitmap>(bitmap));
                    }
                }
            };
            ImageIOReadRequest r = new ImageIOReadRequest(params);
            r.startRequest();
        }
    }

    /**
     * Decodes a path at full size with no memory caching; if the file is missing, the listener is
     * never called.
     */
    public static void getImageFromSDCardByPath(String path, RequestImageListener listener) {
        if (LocalImageManager.getFileSizeByPath(path) != -1) {
            ImageIOReadRequest.Holder params = new ImageIOReadRequest.Holder();
            params.listener = listener;
            params.path = path;
            ImageIOReadRequest r = new ImageIOReadRequest(params);
            r.startRequest();
        }
    }
    /**
     * @param md5Name 文件名称
     * @param listener 回调方法
     */
    public void getImageFromSDCardByName(String md5Name, RequestImageListener listener) {
        // As with the static path variant, a missing file means no callback at all, and there is
        // no memory cache lookup.
        if (LocalImageManager.getFileSize(md5Name) != -1) {
            ImageIOReadRequest.Holder params = new ImageIOReadRequest.Holder();
            params.listener = listener;
            params.name = md5Name;
            ImageIOReadRequest r = new ImageIOReadRequest(params);
            r.startRequest();
        }
    }

    /**
     * Asserts that the calling thread is the UI thread.
     * 
     * @throws IllegalStateException If the calling thread is not the UI thread.
     */
    private static void throwIfNotOnMainThread() {
        // Compares the current thread's Looper with the main one; a thread with no Looper has
        // null, so it fails as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * 返回一个url和scale组合后的MD5值
     * @param url
     * @param scale
     * @return
     */
    private String getRamCacheKey(String url, float scale) {
        // The float scale is appended as text, such as "16.0", between the prefix and the URL
        // before hashing.
        StringBuilder longName = new StringBuilder(url.length() + 12).append("#Scale").append(scale).append(url);
        return Tools.getMD5(longName.toString());
    }

    private String getFileCacheKey(String url) {
        return Tools.getMD5(url);
    }

    /**
     * The record is removed before it is called, so each chain of waiting listeners is notified
     * once; a key with no waiters does nothing.
     */
    private void notifyWaiting(String key, Bitmap bitmap) {
        RequestRecord record = waitingList.remove(key);
        if (record != null && record.listener != null) {
            record.listener.onRecievedImage(bitmap);
        }
    }

}
