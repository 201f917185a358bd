package com.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapManagerUtil {
    private static final int MAX_LARGE_SIDE = 1280;

    public static int findOptimalLargeSampleSize(Bitmap bm, BitmapFactory.Options opts) {
        int side = Math.max(bm.getWidth(), bm.getHeight());
        int sample = 1;
        while (side / (sample * 2) >= MAX_LARGE_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
