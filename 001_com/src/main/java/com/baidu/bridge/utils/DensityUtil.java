/*
 * Converts dip to pixels as density times dip plus 0.5, truncated, which rounds to nearest for
 * positive input: density 1.5 and 15 dip give 22.5 + 0.5, which becomes 23.
 */
package com.baidu.bridge.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    public static int cachedWidth = 0;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int dipToPx(int dip) {
        return (int) (0.5F + density * dip);
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5F);
    }
}
