package com.baidu.bridge.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {
    /**
     * A missing extra reads as false, 0 or 0L, just like a stored default of that value.
     */
    public static boolean getBooleanExtra(Activity activity, String key) {
        return activity.getIntent().getBooleanExtra(key, false);
    }

    public static int getIntExtra(Activity activity, String key) {
        return activity.getIntent().getIntExtra(key, 0);
    }

    public static long getLongExtra(Activity activity, String key) {
        return activity.getIntent().getLongExtra(key, 0L);
    }

    /**
     * Same as getLongExtra.
     */
    public static long getLong(Activity activity, String key) {
        return getLongExtra(activity, key);
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Same as startActivityWithExtra.
     */
    public static void startActivity(Context context, Class<?> cls, String key, long value) {
        startActivityWithExtra(context, cls, key, value);
    }

    public static void startActivityWithExtra(Context context, Class<?> cls, String key, long value) {
        Intent intent = new Intent(context, cls);
        // The value is stored as a long. The target must read it with getLongExtra, since
        // getIntExtra returns its default on a type mismatch.
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    /**
     * The single-extra form is the same as startActivityWithExtra.
     */
    public static void startActivityWithExtras(Context context, Class<?> cls, String key, long value) {
        startActivityWithExtra(context, cls, key, value);
    }

    public static void startActivityWithExtras(Context context, Class<?> cls, String key, long value,
                                               String flagKey, boolean flag) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        intent.putExtra(flagKey, flag);
        context.startActivity(intent);
    }
}
