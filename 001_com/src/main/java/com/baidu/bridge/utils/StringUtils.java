package com.baidu.bridge.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // Whitespace-only counts as blank; trim removes every char up to U+0020.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isNumeric(String str) {
        // An optional minus, then digits only: "+5", "1.0" and "" are false. A match can still be
        // too large for parseInt.
        return str != null && str.matches("-?\\d+");
    }

    public static boolean isArrayText(String str) {
        // "[]" is true. "[" alone is false, because it does not also end with "]".
        return str != null && str.startsWith("[") && str.endsWith("]");
    }
}
