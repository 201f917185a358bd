/*
 * Static holder for the app-wide Volley queue and two image loaders. init(Context) must run first:
 * otherwise addRequest throws a NullPointerException and getImageLoader throws an
 * IllegalStateException.
 */
package com.baidu.bridge.request;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.common.imageloader.ImageManager;

public class RequestManager2 {
	private static RequestQueue requestQueue;

	private static ImageLoader volleyImageLoader;
	private static ImageManager imageLoader;

	public static ImageManager getImageLoader() {
		if (imageLoader == null) {
			throw new IllegalStateException("ImageLoader not initialized");
		}
		return imageLoader;
	}

	public static void init(Context context) {
		requestQueue = com.baidu.bridge.volley.http.RequestManager.init(context);

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();
		// Uses one eighth of the app's memory class in bytes; for example, a memory class of 64
		// gives 1024*1024*64/8 = 8388608 bytes.
		int cacheSize = 1024 * 1024 * memClass / 8;

		volleyImageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
		imageLoader = new ImageManager(context, requestQueue);
	}

	public static void addRequest(Request request, Object tag) {
		// A null tag leaves the request untagged.
		if (tag != null) {
			request.setTag(tag);
		}
		requestQueue.add(request);
	}
}
