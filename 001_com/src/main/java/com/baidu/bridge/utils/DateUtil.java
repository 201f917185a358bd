package com.baidu.bridge.utils;

/** date helpers of the conversation lists, on top of DateUtils2 */
public class DateUtil {
    /**
     * Both return DateUtils2's text as is. Compare it only with strings from the same source.
     */
    public static String currDay() {
        return DateUtils2.getTodayDate();
    }

    public static String befoDay() {
        return DateUtils2.getYesterdayDate();
    }

    public static String getNow() {
        return DateUtils2.getNowDateTime();
    }

    public static long getGMT8TimeLongMillis() {
        return DateUtils2.getGmt8Millis();
    }

    public static String longToStringTime(long millis, String pattern) {
        return DateUtils2.formatMillis(millis, pattern);
    }
}
