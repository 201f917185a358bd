package com.baidu.bridge.utils;

import android.content.Context;

public class Tools {
    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static String getMD5(String str) {
        return CommonUtils.md5(str);
    }

    public static int getPixelByDip(Context context, int dip) {
        return DensityUtil.dipToPx(context, dip);
    }

    /**
     * A 32-char hex UUID with no dashes.
     */
    public static String getRandomBcsName() {
        return CommonUtils.generateUuid();
    }

    public static int getStatusBarHeight(Context context) {
        // 0 when the platform defines no status_bar_height dimen.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
