package com.baidu.bridge.utils;

import com.baidu.bridge.common.Constant;

public class ImageCachePathUtil {
    private static final String TAG = "ImageCachePathUtil";

    public static String getLargeImageFileName(String fileName) {
        String image_name = Constant.ROOT_PATH_LARGE + fileName;
        return image_name;
    }

    public static String getMiddleImageFileName(String fileName) {
        String image_name = Constant.ROOT_PATH_MIDDLE + fileName;
        return image_name;
    }

    public static String getThumbnailImageFileName(String fileName) {
        String image_name = Constant.ROOT_PATH_THUMBNAIL + fileName;
        return image_name;
    }

    public static String getHeadImageFileName(String fileName) {
        String image_name = Constant.ROOT_PATH_HEAD + fileName;
        return image_name;
    }

}
