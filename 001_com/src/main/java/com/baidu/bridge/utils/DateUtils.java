package com.baidu.bridge.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** dates of the message lists (timeSave strings), on top of DateUtils2 */
public class DateUtils {
    public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uses the default locale and time zone. Throws ParseException when the text does not match
     * the pattern.
     */
    public static long parseTime(String pattern, String time) throws ParseException {
        return new SimpleDateFormat(pattern).parse(time).getTime();
    }

    public static String formatDate(long millis) {
        return DateUtils2.formatMillis(millis, "yyyy-MM-dd");
    }

    public static String formatDateTime(long millis) {
        return DateUtils2.formatMillis(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Compares calendar days, not elapsed time: two times one second apart across midnight are
     * different days.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        return formatDate(millis1).equals(formatDate(millis2));
    }

    /**
     * True only when DateUtils2's today text has the same yyyy-MM-dd form as formatDate.
     */
    public static boolean isToday(long millis) {
        return formatDate(millis).equals(DateUtils2.getTodayDate());
    }

    public static boolean isYesterday(long millis) {
        return formatDate(millis).equals(DateUtils2.getYesterdayDate());
    }

    /**
     * Reads the default time zone; 12:00 onward counts as PM.
     */
    public static boolean isPm(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.AM_PM) == Calendar.PM;
    }
}
