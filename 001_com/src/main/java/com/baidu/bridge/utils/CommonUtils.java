package com.baidu.bridge.utils;

import java.security.MessageDigest;
import java.util.UUID;

public class CommonUtils {
    /**
     * Returns 0 for null, non-numeric or out-of-range text, so 0 also means "unparsable".
     * Surrounding spaces are trimmed first.
     */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 32 lowercase hex characters: the UUID text with its four dashes removed.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Always 32 lowercase hex characters. On any failure, including null input, it logs and
     * returns "".
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error("CommonUtils", "md5", e);
            return "";
        }
    }
}
