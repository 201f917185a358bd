/*
 * Date and time helpers that format instants and dates with SimpleDateFormat patterns and shift
 * dates by whole days. formatMillis and formatDate each build their own Calendar and formatter per
 * call, so these calls share no mutable formatter.
 */
package com.baidu.bridge.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils2 {
    static final String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static long getGmt8Millis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return calendar.getTimeInMillis();
    }

    public static String formatMillis(long millis, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date = calendar.getTime();
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatYesterday(String pattern) {
        return formatDate(addDays(new Date(), -1), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Only errors raised while formatting, such as from a null date, are caught and give
            // an empty string. A bad pattern already throws when the formatter is built above.
            result = format.format(date);
        } catch (Exception ex) {
        }
        return result;
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        // A null date makes the shift start from the current time.
        if (date != null)
            calendar.setTime(date);
        // Field 6 is Calendar.DAY_OF_YEAR, and add carries across month and year ends, so
        // subtracting one day from a year's first day gives the previous year's last day.
        calendar.add(6, days);
        return calendar.getTime();
    }

    public static String getNowDateTime() {
        return formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getTodayDate() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    public static String getYesterdayDate() {
        return formatYesterday("yyyy-MM-dd");
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    public static String format(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }
}
