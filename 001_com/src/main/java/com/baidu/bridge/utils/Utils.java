package com.baidu.bridge.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.widget.Toast;

import com.baidu.bridge.BridgeApplication;

/** older names of AppUtils2 / MobileUtil2 helpers */
public class Utils {
    public static byte[] sumArray(byte[] first, byte[] second) {
        return AppUtils2.concat(first, second);
    }

    public static byte[] compressData(byte[] data) {
        return AppUtils2.deflate(data);
    }

    public static void showToast(int resId) {
        AppUtils2.toastResource(resId);
    }

    public static void showToastInOtherThread(final String text) {
        // Posts to the main looper, so this can be called from any thread. The application context
        // is used, so no Activity is held.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(BridgeApplication.instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        return AppUtils2.isAppInBackground(context);
    }

    public static Drawable toGrayscale(Drawable drawable) {
        return AppUtils2.grayscale(drawable);
    }

    public static boolean isSDCardExists() {
        return MobileUtil2.isExternalStorageMounted();
    }

    /** free bytes on the external storage */
    public static long getSDCardAvailable() {
        // getAvailableBytes needs API 18 or later and counts only the bytes available to apps.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
