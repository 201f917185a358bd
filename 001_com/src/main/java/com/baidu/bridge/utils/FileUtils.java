package com.baidu.bridge.utils;

import android.content.Context;

import com.baidu.bridge.BridgeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /** deletes the content of a directory (or a file), and the directory itself if deleteSelf */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file or an unreadable directory, so recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child, true);
            }
        }
        // A plain file is always removed. A directory is removed only with deleteSelf, so
        // deleteFile(dir, false) empties it but keeps it. Failed deletes are ignored.
        if (deleteSelf || !file.isDirectory()) {
            file.delete();
        }
    }

    /** last path segment of a url or path */
    public static String getFileName(String path) {
        // No slash returns the whole string; a trailing slash returns "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileExtensionsName(String path) {
        // Null for null or no dot. "a.tar.gz" gives "gz", but a dot in a directory, as in
        // "d.v/file", gives "v/file".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? null : path.substring(dot + 1);
    }

    public static long getFileSizes(File file) {
        return file.exists() ? file.length() : 0;
    }

    /** makes a downloaded apk in the app's files dir readable by the installer */
    public static void handleDownloadedFile(String fileName) {
        // Readable by everyone, not writable by others.
        BridgeApplication.instance.getFileStreamPath(fileName).setReadable(true, false);
    }

    /** appends text to a file (creating its directory) */
    public static void writeFile(Context context, String path, String text) {
        File file = new File(path);
        // path must have a directory part; getParentFile is null otherwise.
        file.getParentFile().mkdirs();
        try {
            FileWriter writer = new FileWriter(file, true);
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            Logger.error("FileUtils", "writeFile " + path, e);
        }
    }

    public static void writePrivateFile(Context context, String name, byte[] data, int mode) {
        try {
            // mode goes to openFileOutput unchanged: MODE_PRIVATE replaces the file, MODE_APPEND
            // adds to it.
            FileOutputStream out = context.openFileOutput(name, mode);
            out.write(data);
            out.close();
        } catch (IOException e) {
            Logger.error("FileUtils", "writePrivateFile " + name, e);
        }
    }
}
