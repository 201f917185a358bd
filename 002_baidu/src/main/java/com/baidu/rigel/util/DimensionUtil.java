package com.baidu.rigel.util;

import android.content.Context;

public class DimensionUtil {
    public static int dip2px(int dp, Context context) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
