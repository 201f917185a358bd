/*
 * Null and emptiness checks for strings and byte arrays, plus digit-only and equality tests built
 * on them. isNull and isNotNull trim strings, while isNull1 and isNotNull1 do not. So "  " counts
 * as null for the first pair and as not null for the second.
 */
package com.baidu.rigel.util;

public class JudgmentUtil {
    private static final String TAG = "JudgmentUtil";

    /**
     * Blank or null input is not numeric. Any sign, space or decimal point gives false, and
     * Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String string) {
        boolean isNumeric = true;
        if ((isNull(string) || string.length() == 0)) {
            isNumeric = false;
        } else {
            for (int i = 0; i < string.length(); i++) {
                if (!Character.isDigit(string.charAt(i))) {
                    isNumeric = false;
                    break;
                }
            }
        }
        return isNumeric;
    }

    /**
     * Two blank-or-null strings compare equal, for example null and "  "; all other pairs use
     * exact equals without trimming.
     */
    public static boolean isEqual(String str1, String str2) {
        if (isNull(str1) && isNull(str2)) {
            return true;
        }
        if (!isNull(str1) && !isNull(str2) && str1.equals(str2)) {
            return true;
        }
        return false;
    }

    public static boolean isNull(final String str) {
        return !isNotNull(str);
    }

    public static boolean isNull(final byte[] bytes) {
        return !isNotNull(bytes);
    }

    public static boolean isNull1(final String str) {
        return !isNotNull1(str);
    }

    public static boolean isNotNull(final byte[] bytes) {
        return ((bytes != null) && (bytes.length != 0));
    }

    public static boolean isNotNull(final String str) {
        return ((str != null) && (str.trim().length() != 0));
    }

    public static boolean isNotNull1(final String str) {
        return ((str != null) && (str.length() != 0));
    }

    public static boolean isNotEmpty(String string) {
        if (string != null && string.trim().length() != 0) {
            return true;
        }
        return false;
    }
}
