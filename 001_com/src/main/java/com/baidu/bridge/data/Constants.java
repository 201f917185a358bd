/*
 * Shared paths, a content URI and intent action names, most of them built from
 * PortalHelper.packageName. Interface fields are static and final, so the package name and the
 * external storage directory are read once, when the interface is first initialized. Private files
 * sit under /data/data/<package>, and images, logs and downloads sit under BaiduBridge on external
 * storage.
 */
package com.baidu.bridge.data;

import android.net.Uri;
import android.os.Environment;

import com.baidu.bridge.appinfo.PortalHelper;

public interface Constants {

    public static final String PACKAGE_NAME = PortalHelper.packageName;


    /**
     * The second path puts the same shared_prefs folder under /dbdata/databases instead of
     * /data/data.
     */
    public static final String SHARED_PREFS_PATH = "/data/data/" + PACKAGE_NAME + "/shared_prefs";
    public static final String SHARED_PREFS_PATH_DB = "/dbdata/databases/" + PACKAGE_NAME + "/shared_prefs";
    /**
     * The File returned by getExternalStorageDirectory is turned into its path string by
     * concatenation, and every image subfolder below builds on this value.
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/BaiduBridge/image/";
    public static final String FILES_DIR = "/data/data/" + PACKAGE_NAME + "/files/";
    public static final String VCODE_PATH = "/data/data/" + PACKAGE_NAME + "/v_code.jpg";
    public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/BaiduBridge/log/";

    public static final String HEAD_DIR = IMAGE_DIR + "head/";
    public static final String LARGE_DIR = IMAGE_DIR + "large/";
    public static final String MIDDLE_DIR = IMAGE_DIR + "middle/";
    public static final String THUMBNAIL_DIR = IMAGE_DIR + "thumbnail/";
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/BaiduBridge/download/";
    public static final String APK_DIR = DOWNLOAD_DIR + "apk/";

    /**
     * Authority is the package name plus ".conversation", and the path segment is "conversation".
     */
    public static final Uri CONVERSATION_URI = Uri.parse("content://" + PortalHelper.packageName + ".conversation/conversation");

    /**
     * Prefixing each action with the package name keeps the three wakeup broadcast names apart
     * from those of any other package.
     */
    public static final String WAKEUP_EVENT_ACTION = PortalHelper.packageName + ".intent.WAKEUP_EVENT";
    public static final String WAKEUP_TIMEOUT_ACTION = PortalHelper.packageName + ".intent.WAKEUP_TIMEOUT";
    public static final String WAKEUP_CHECK_ACTION = PortalHelper.packageName + ".intent.WAKEUP_CHECK";

    public static final String[] SUPPORTED_MODELS = new String[]{"X10i"};
}
