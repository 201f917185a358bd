package com.baidu.rigel.util;

import android.os.Environment;

public class MobileUtil {
    public static boolean isSDCardExists() {
        // A read-only mount counts as absent, since only MEDIA_MOUNTED passes.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
