package com.baidu.bridge.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.bridge.BridgeApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class AppUtils2 {

    /** little-endian, as the packet head is read by {@link #readInt(DataInputStream)} */
    public static byte[] intToBytes(int value) {
        // For example, 258 (0x102) becomes {2, 1, 0, 0}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int readInt(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        // Throws EOFException if fewer than 4 bytes remain.
        in.readFully(b);
        // & 0xff stops sign extension. Without it, {0xff, 0, 0, 0} would read as -1 instead of
        // 255.
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // Null arrays throw NullPointerException. Empty ones are fine.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The capacity is only a starting guess, and the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 16);
        byte[] buf = new byte[1024];
        // Loops because the compressed output can exceed the 1 KB buffer.
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        // Frees the deflater's native memory. It cannot be used afterwards.
        deflater.end();
        return out.toByteArray();
    }

    /**
     * size is the expected uncompressed length. Output past size is not returned, shorter output
     * is trimmed, and corrupt input gives null.
     */
    public static byte[] inflate(byte[] data, int size) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] result = new byte[size];
        try {
            int n = inflater.inflate(result);
            if (n != size) {
                byte[] part = new byte[n];
                System.arraycopy(result, 0, part, 0, n);
                result = part;
            }
        } catch (DataFormatException e) {
            Logger.error("AppUtils2", "inflate", e);
            result = null;
        } finally {
            // Runs on both success and failure so the inflater's native memory is always freed.
            inflater.end();
        }
        return result;
    }

    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) BridgeApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // Compares the exact fully qualified class name.
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // Any importance other than foreground counts as background.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // If the app's process is not found, it is treated as being in the background.
        return true;
    }

    public static String getVersionName(Context context) {
        return MobileUtil2.getVersionName(context);
    }

    public static void toastResource(int resId) {
        Toast.makeText(BridgeApplication.instance, resId, Toast.LENGTH_SHORT).show();
    }

    public static Drawable grayscale(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all colour, leaving grey.
        matrix.setSaturation(0);
        // mutate keeps the filter off other drawables that share the same resource state.
        drawable = drawable.mutate();
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        return drawable;
    }
}
