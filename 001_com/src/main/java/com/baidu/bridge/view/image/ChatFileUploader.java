package com.baidu.bridge.view.image;

import java.io.IOException;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Chat images: a memory cache by bcs name; uploads go through the web host's upload URL (GetUploadUrlRequest/PutImageRequest). */
public class ChatFileUploader {
    private static ChatFileUploader instance;
    private final BitmapCache cache = new BitmapCache();
    private final QueueManager queueManager = new QueueManager();

    public static synchronized ChatFileUploader getInstance() {
        if (instance == null) {
            instance = new ChatFileUploader();
        }
        return instance;
    }

    public BitmapCache getCache() {
        return cache;
    }

    public QueueManager getQueueManager() {
        return queueManager;
    }

    public static class BitmapCache {
        private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        public void put(String bcsName, Bitmap bm) throws IOException {
            memory.put(bcsName, bm);
        }

        public Bitmap get(String bcsName) {
            return memory.get(bcsName);
        }
    }

    /** Uploads over the file channel; this client uploads over HTTP, so none is queued here. */
    public static class QueueManager {
        public Object findByBcsName(String bcsName) {
            return null;
        }
    }
}
