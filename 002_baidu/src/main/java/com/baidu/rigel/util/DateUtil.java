package com.baidu.rigel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Epoch millis carry no zone, so this is plain current time; the zone matters only when
     * formatting.
     */
    public static long getGMT8TimeLongMillis() {
        return System.currentTimeMillis();
    }

    public static String longToStringTime(long millis, String pattern) {
        // Always formats in GMT+8 with the Chinese locale, whatever the device's zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(millis));
    }
}
