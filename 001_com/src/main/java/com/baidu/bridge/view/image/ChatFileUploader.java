package com.baidu.bridge.view.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetUploadUrlRequest;
import com.baidu.bridge.requests.PutImageRequest;

/** Chat images: a memory cache by bcs name; uploads go through the web host's upload URL (GetUploadUrlRequest/PutImageRequest). */
public class ChatFileUploader {
    private static ChatFileUploader instance;
    private final BitmapCache cache = new BitmapCache();
    private final QueueManager queueManager = new QueueManager();
    private final Uploader uploader = new Uploader();

    /**
     * Created lazily; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized ChatFileUploader getInstance() {
        if (instance == null) {
            instance = new ChatFileUploader();
        }
        return instance;
    }

    public BitmapCache getCache() {
        return cache;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public QueueManager getQueueManager() {
        return queueManager;
    }

    public static class BitmapCache {
        /**
         * The limit is in bytes, not entries, because sizeOf returns getByteCount: 4 MiB holds
         * four 512x512 ARGB_8888 bitmaps of 1 MiB each. The least recently used bitmaps are
         * evicted first.
         */
        private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        public void put(String bcsName, Bitmap bm) throws IOException {
            // A second put under the same name replaces the earlier bitmap; LruCache throws
            // NullPointerException for a null name or bitmap.
            memory.put(bcsName, bm);
        }

        public Bitmap get(String bcsName) {
            // Returns null when the name was never cached or has been evicted.
            return memory.get(bcsName);
        }
    }

    /** Uploads over the file channel; this client uploads over HTTP, so none is queued here. */
    public static class QueueManager {
        public Object findByBcsName(String bcsName) {
            return null;
        }
    }

    /** Asks the web host for an upload url for the file name, then PUTs the bytes there. */
    public static class Uploader {
        public void upload(String name, InputStream in, final RequestListener listener) throws IOException {
            // The whole stream is read into memory before any request starts; in is read to the
            // end but not closed here.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            final byte[] data = buf.toByteArray();
            GetUploadUrlRequest urlRequest = new GetUploadUrlRequest();
            urlRequest.setBcsName(name);
            // Two steps: only a successful GetUploadResponse starts the PUT, whose result goes to
            // listener. Any other response is passed to listener unchanged, so it hears either the
            // failed first step or the upload result.
            urlRequest.startRequest(new RequestListener() {
                @Override
                public void onRequestComplete(Response2 rsp) {
                    if (rsp instanceof GetUploadUrlRequest.GetUploadResponse && rsp.isSuccess()) {
                        new PutImageRequest(data, ((GetUploadUrlRequest.GetUploadResponse) rsp).getData().url).startRequest(listener);
                    } else if (listener != null) {
                        listener.onRequestComplete(rsp);
                    }
                }
            });
        }
    }
}
