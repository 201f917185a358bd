package com.baidu.rigel.util;

import android.content.Context;

import java.security.MessageDigest;
import java.util.UUID;

public class Tools {
    public static boolean isEmpty(String s) {
        // A string of only whitespace counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Null, blank, non-numeric or out-of-int-range input all give 0, which can't be told apart
     * from a real 0.
     */
    public static int strToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns 32 upper-case hex characters, or "" if hashing fails.
     */
    public static String getMD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The app_secret mixed into the request sign. */
    public static String getQiaoMD5() {
        return getMD5("qiao");
    }

    /**
     * Returns 32 lower-case hex characters, since the dashes are removed.
     */
    public static String getRandomBcsName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns 0 when the platform has no such dimen.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getPixelByDip(Context context, int dip) {
        return DimensionUtil.dip2px(dip, context);
    }
}
