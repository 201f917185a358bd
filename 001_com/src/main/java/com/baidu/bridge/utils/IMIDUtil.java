/*
 * Converts between two forms of an IM id: a string joining main and sub id with '|', and a packed
 * long built and split by ImidUtil.
 */
package com.baidu.bridge.utils;

import com.baidu.bridge.data.ImidUtil;

public class IMIDUtil {
    private static final long EXP32 = 0x100000000L;
    private static final long EXP63 = 0x8000000000000000L;
    public static final long INVALID_IMID64 = 0L;

    /**
     * 由 uid32 和 vid 拼接成 imid64
     * 
     * @param uid32
     * @param vid
     * @return 返回String
     */
    public static String makeIMID64(String uid32, String vid) {
        // Example: uid32 "12" and vid "3" give "12|3".
        return uid32 + "|" + vid;
    }

    public static boolean isVisitorIMID64(long imid64) {
        // True only when the value is greater than EXP32, which is 2^32.
        return imid64 > EXP32;
    }

    public static String getMainId(String imid) {
        return imid.split("\\|")[0];
    }

    public static String getSubId(String imId) {
        // Throws ArrayIndexOutOfBoundsException when nothing follows the main id, as with "12" or
        // "12|".
        return imId.split("\\|")[1];
    }

    public static long makeIMID64(int uid32, int subid) {
        return ImidUtil.pack(uid32, subid);
    }

    public static int getMainId(long imid64) {
        return ImidUtil.getImid(imid64);
    }

    public static int getSubId(long imid64) {
        return ImidUtil.getSubid(imid64);
    }
}
