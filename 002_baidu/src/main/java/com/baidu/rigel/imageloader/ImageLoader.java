package com.baidu.rigel.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** The SDK's image loader: Universal Image Loader with memory and disk cache (images, sent photos, voice files). */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Options shared by every call made without its own options: memory and disk cache on.
     */
    private static final com.nostra13.universalimageloader.core.DisplayImageOptions DEFAULT =
            new DisplayImageOptions.Builder().build().options;
    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static void init(Context context) {
        // Only the first call configures the loader; later calls are ignored.
        if (!INSTANCE.loader.isInited()) {
            // 50 × 1024 × 1024 = 52428800 bytes of disk cache.
            INSTANCE.loader.init(new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(DEFAULT)
                    .diskCacheSize(50 * 1024 * 1024).build()); // kept files by name; get() is null when absent
        }
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void clearMemoryCache() {
        loader.clearMemoryCache();
    }

    public DiskCache getDiskCache() {
        return loader.getDiskCache();
    }

    public File getDiskCacheDir() {
        // Needs init() to have run first.
        return loader.getDiskCache().getDirectory();
    }

    /** Loads synchronously (from the caches or the network). */
    public Bitmap loadImage(String uri) {
        // Blocks the calling thread until the image is loaded or fails.
        return loader.loadImageSync(uri);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        loader.displayImage(uri, view, options.options);
    }

    public void displayImage(String uri, ImageView view, SimpleImageLoadingListener listener) {
        loader.displayImage(uri, view, DEFAULT, listener);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options,
            SimpleImageLoadingListener listener) {
        loader.displayImage(uri, view, options.options, listener);
    }

    public void displayImage(String uri, ImageView view, SimpleImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, view, DEFAULT, listener, progressListener);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options,
            SimpleImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, view, options.options, listener, progressListener);
    }

    /** 001's calls: the file kept in the disk cache under key (its bcs name) when there, else the url. */
    public void displayImage(String key, String url, ImageView view, DisplayImageOptions options) {
        loader.displayImage(uriOf(key, url), view, options.options);
    }

    public void displayImage(String key, String url, ImageView view) {
        loader.displayImage(uriOf(key, url), view, DEFAULT);
    }

    public void displayImage(String key, String url, ImageView view,
            final com.baidu.bridge.view.imageloader.ImageLoadingListener listener) {
        // uriOf returns the very url reference when no file is kept, which the identity check
        // below relies on.
        final String uri = uriOf(key, url);
        loader.displayImage(uri, view, DEFAULT, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted() {
                listener.onLoadingStarted();
            }

            @Override
            public void onLoadingFailed() {
                listener.onLoadingFailed();
            }

            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                if (uri == url) { // fetched from the url, not the kept file: keep it under its bcs name (viewer, save)
                    try {
                        // A failed save, including one with a null key, is ignored; the listener
                        // still gets the bitmap.
                        loader.getDiskCache().save(key, loadedImage);
                    } catch (Exception e) {
                    }
                }
                listener.onLoadingComplete(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Overrides the four-argument form because SimpleImageLoadingListener has no short
                // hook for cancellation.
                listener.onLoadingCancelled();
            }
        });
    }

    private String uriOf(String key, String url) {
        // A null key skips the cache lookup and falls back to the url.
        File file = key == null ? null : loader.getDiskCache().get(key);
        return file != null && file.exists() ? Uri.fromFile(file).toString() : url;
    }
}
