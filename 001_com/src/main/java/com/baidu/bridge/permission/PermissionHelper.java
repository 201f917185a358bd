package com.baidu.bridge.permission;

import android.content.pm.PackageManager;

import com.baidu.bridge.utils.Logger;

/**
 * 权限申请结果: RequestPermissionActivity 把系统回来的结果交给这里, 逐项记下授予与否
 */
public class PermissionHelper {

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter array, so mismatched lengths drop the extra entries instead of
        // throwing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Logger.info("PermissionHelper", "requestCode=" + requestCode + " " + permissions[i] + " granted="
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
    }
}
