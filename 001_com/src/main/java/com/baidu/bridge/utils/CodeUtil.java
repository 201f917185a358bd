package com.baidu.bridge.utils;

/** check code sent with the update request (the algorithm is not in the code base: md5 hex, shared with the local server) */
public class CodeUtil {
    /**
     * Both sides must hash the same string, so don't alter str before encoding.
     */
    public static String encode(String str) {
        return CommonUtils.md5(str);
    }
}
