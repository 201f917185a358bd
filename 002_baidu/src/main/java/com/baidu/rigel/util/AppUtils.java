package com.baidu.rigel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    /**
     * The context is unused; the answer is the default locale's language code.
     */
    public static String systemLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String systemPixel(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String systemTimeZone() {
        // Only the standard offset in whole hours, ignoring daylight saving and truncating toward
        // zero: UTC+5:30 gives "5" and UTC-3:30 gives "-3".
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    /**
     * True only when the package manager knows the name; any other exception still propagates.
     */
    public static boolean isAppInstalledByPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
