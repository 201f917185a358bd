package com.baidu.rigel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.common.image.BitmapDecodeUtil;
import com.common.imageloader.LocalImageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /** Where saved pictures go, and the same folder as shown to the user. */
    public static String savePath = LocalImageManager.imagePath;
    public static String displayPath = LocalImageManager.relativeImagePath;

    public static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        return BitmapDecodeUtil.decodeFile(path, opts);
    }

    /** @return 0 when saved, else one of LocalImageManager's error codes */
    public static int saveBitmap(Bitmap bitmap, String path) {
        return LocalImageManager.saveBmpByPath(bitmap, path);
    }

    /** Size the bubble of an image: width between minW and maxW, height kept in proportion. */
    public static Rect actualRect(int minW, int maxW, int margin, Bitmap bitmap) {
        if (bitmap == null) {
            return new Rect(0, 0, minW, minW);
        }
        int w = Math.max(minW, Math.min(maxW, bitmap.getWidth()));
        // Math.max guards against dividing by zero for a zero-width bitmap.
        int h = w * bitmap.getHeight() / Math.max(1, bitmap.getWidth());
        return new Rect(0, 0, w, Math.min(h, maxW + margin));
    }

    public static Bitmap getBitmapByPath(String path, int maxHeight, int maxWidth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight; no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample doubles until both sides fit. Example: 4000x3000 with a 1024x1024 limit stops
        // at 4, giving 1000x750. If the size can't be read, outWidth is -1 and the sample stays 1.
        while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        // An unreadable EXIF block is only logged, and the image is returned unrotated.
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            AppLog.error("BitmapUtils", "exif", e);
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        // Rotation returns a new bitmap with width and height swapped for 90 and 270 degrees.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Round-trips through JPEG so the returned bitmap carries the loss of the given quality (0 to
     * 100), and any transparency is dropped.
     */
    public static Bitmap compressImage(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }
}
