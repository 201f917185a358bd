/*
 * Builds image cache paths by appending fileName directly to the large, middle, thumbnail or head
 * directory constant, with no separator inserted; the large and middle paths match the
 * destinations FileManager.createImageFile writes to.
 */
package com.baidu.bridge.utils;

import com.baidu.bridge.data.Constants;

public class ImageCachePathUtil {
    private static final String TAG = "ImageCachePathUtil";

    public static String getLargeImageFileName(String fileName) {
        String image_name = Constants.LARGE_DIR + fileName;
        return image_name;
    }

    public static String getMiddleImageFileName(String fileName) {
        String image_name = Constants.MIDDLE_DIR + fileName;
        return image_name;
    }

    public static String getThumbnailImageFileName(String fileName) {
        String image_name = Constants.THUMBNAIL_DIR + fileName;
        return image_name;
    }

    public static String getHeadImageFileName(String fileName) {
        String image_name = Constants.HEAD_DIR + fileName;
        return image_name;
    }

}
