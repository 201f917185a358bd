/*
 * Writes a bitmap to a file path on the shared thread pool, using LocalImageManager.saveBmpByPath.
 */
package com.common.imageloader;

import android.graphics.Bitmap;

import com.baidu.bridge.utils.Tools;
import com.baidu.bridge.volley.http.ThreadPool;

public class ImageIOWriteRequest implements Runnable {
    private Bitmap bitmap;
    private String path;

    public ImageIOWriteRequest(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public void run() {
        LocalImageManager.saveBmpByPath(bitmap, path);
    }

    public void startRequest() {
        // Nothing is scheduled when the path is empty or the bitmap is null or recycled, and no
        // callback reports either outcome.
        if (!Tools.isEmpty(path) && bitmap != null && !bitmap.isRecycled()) {
            ThreadPool.getInstance().execute(this);
        }
    }
}
