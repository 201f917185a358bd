/*
 * Starts the system gallery picker or the camera for a result, but only when external storage is
 * mounted. When storage is not mounted, or no activity handles the intent, it shows a toast
 * instead. takePhoto first stores a fresh file path under the local image directory in
 * captureFilePath and asks the camera to write the picture there. That static field still holds
 * the path after the call returns.
 */
package com.baidu.bridge.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.common.imageloader.LocalImageManager;

import java.io.File;

public final class PhotoUtils {
    public static String pickDir = LocalImageManager.imagePath;
    public static String captureFilePath = LocalImageManager.imagePath;

    private static String lastPath = null;

    public static boolean pickImage(Activity activity, int requestCode) {
        String state = Environment.getExternalStorageState();
        if (state.equals("mounted")) {
            try {
                Intent intent = new Intent("android.intent.action.PICK", null);
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                intent.setDataAndType(uri, "image/*");
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "找不到系统相机！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "没有存储卡取不到相册哦！", Toast.LENGTH_LONG).show();
        }
        // Returns true in every case, including when nothing was launched.
        return true;
    }

    public static void takePhoto(Activity activity, int requestCode) {
        String state = Environment.getExternalStorageState();
        if (state.equals("mounted")) {
            try {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The path is updated before launching, so it changes even when no camera app is
                // found.
                PhotoUtils.captureFilePath = LocalImageManager.imagePath + CommonUtils.generateUuid();
                File file = new File(PhotoUtils.captureFilePath);
                Uri uri = Uri.fromFile(file);
                // The output extra tells the camera app to save the full picture to this file.
                intent.putExtra("output", uri);
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "找不到系统相册！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "没有存储卡不可以拍照哦！", Toast.LENGTH_LONG).show();
        }
    }
}
