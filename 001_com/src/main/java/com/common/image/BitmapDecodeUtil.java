package com.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecodeUtil {

    public static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
