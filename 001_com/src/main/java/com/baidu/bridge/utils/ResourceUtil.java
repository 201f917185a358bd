/*
 * Looks up colors, strings, dimensions and drawables by id or by name. The app's own resources and
 * package name come from fields set by init, so init must run before those methods. Status bar
 * height, dip conversion and drawables by name use the system Resources and the "android" package
 * instead, and work without init.
 */
package com.baidu.bridge.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ResourceUtil {
    private static final Resources systemResources = Resources.getSystem();
    private static final DisplayMetrics systemMetrics = systemResources.getDisplayMetrics();
    private static AssetManager assets;
    private static Context context;
    private static String packageName;
    private static Resources resources;

    public static int getColor(int id) {
        return resources.getColor(id);
    }

    public static int getDimenResId(String name) {
        // getIdentifier returns 0 when no dimen of that name exists.
        return resources.getIdentifier(name, "dimen", packageName);
    }

    private static int getSystemResId(String name, String type) {
        return systemResources.getIdentifier(name, type, "android");
    }

    public static Context getContext() {
        return context;
    }

    public static void init(Context appContext) {
        context = appContext;
        resources = context.getResources();
        packageName = context.getPackageName();
        assets = context.getAssets();
    }

    public static int getStatusBarHeight() {
        int resourceId = systemResources.getIdentifier("status_bar_height", "dimen", "android");
        int height = systemResources.getDimensionPixelSize(resourceId);
        return height;

    }

    public static int getDimenPixels(String name) {
        int resId = getDimenResId(name);
        // An unknown name yields id 0, which makes getDimensionPixelSize throw
        // Resources.NotFoundException.
        return resources.getDimensionPixelSize(resId);
    }

    public static String getString(int id) {
        return resources.getString(id);
    }

    public static float dipToPx(int dip) {
        // Uses the system display metrics; at density 2.0, 10 dip becomes 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, systemMetrics);
    }

    public static int getDrawableResId(String name) {
        // Searches only the system "android" package, not the app's own drawables.
        return getSystemResId(name, "drawable");
    }

    public static Drawable getDrawable(String name) {
        Drawable mDrawable = systemResources.getDrawable(getDrawableResId(name));
        return mDrawable;
    }
}
