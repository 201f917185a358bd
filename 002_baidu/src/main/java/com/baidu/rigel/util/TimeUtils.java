/*
 * Builds release-date labels for movie lists and converts between "yyyy-MM-dd HH:mm:ss" text and
 * epoch milliseconds. The labels compare a parsed date with today's date from Calendar, and
 * getCNLabelOfWeek maps Calendar weekdays to Chinese names for them. Parse failures are printed
 * and give "" or 0.
 */
package com.baidu.rigel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 解析电影列表的上映时间：默认显示"月日"，
     * 年份大于当前年份时显示"yy.mm.dd"
     * 
     * @param time 以"-"分隔的年月日
     */
    public static String parseReleaseTime(String time) {
        String result = "";
        try {
            // If the current year is before 2030, "2030-05-01" gives "30.05.01", because the
            // substring drops the century; otherwise it gives "05月01日". Any exception is printed,
            // and the result as built so far is returned.
            if (!Tools.isEmpty(time)) {
                String timeArray[] = time.split("-");
                if (timeArray != null && timeArray.length == 3) {
                    result = timeArray[1] + "月" + timeArray[2] + "日";
                }
                Calendar ca = Calendar.getInstance();
                ca.setTime(new Date());
                int currentYear = ca.get(Calendar.YEAR);
                int itemDataYear = Tools.strToInt(timeArray[0]);
                if (currentYear < itemDataYear) {
                    result = timeArray[0] + "." + timeArray[1] + "." + timeArray[2];
                    result = result.substring(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 把"yyyy-MM-dd HH:mm:ss"格式的时间转成毫秒数，失败时返回0
     */
    public static long parseSystemTime(String time) {
        long result = 0;
        if (!Tools.isEmpty(time)) {
            // Parsed in the default time zone; in a UTC+8 zone "1970-01-01 08:00:00" gives 0.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = format.parse(time);
                result = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析电影列表的上映时间：本周内为"本周X上映"，七天内为"下周X上映"（周日为"本周日上映"），
     * 其余为"yyyy.m.d上映"
     * 
     * @param theaterTime yy-MM-dd格式的日期
     */
    public static String getReleaseDateInList(String theaterTime) {
        String title = "";
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        int yearOfToday = ca.get(Calendar.YEAR);
        int weekOfYear = ca.get(Calendar.WEEK_OF_YEAR);
        int dayOfToday = ca.get(Calendar.DAY_OF_YEAR);

        Date dateOfItem = null;
        // Two-digit years fall between 80 years before and 20 years after now, so "25-06-01" is
        // 2025. A failed parse leaves dateOfItem null and the label "".
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
        try {
            dateOfItem = format.parse(theaterTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dateOfItem != null) {
            ca.setTime(dateOfItem);
            int yearOfItem = ca.get(Calendar.YEAR);
            int weekOfItemYear = ca.get(Calendar.WEEK_OF_YEAR);
            int dayOfItem = ca.get(Calendar.DAY_OF_YEAR);

            if (yearOfToday == yearOfItem) {
                // The same WEEK_OF_YEAR gives "本" plus the weekday; where a week starts depends on
                // the default locale.
                if (weekOfYear == weekOfItemYear) {
                    title = "本" + getCNLabelOfWeek(ca.get(Calendar.DAY_OF_WEEK)) + "上映";
                } else {
                    // Zero to seven days ahead in the same year: a Sunday other than today stays
                    // "本周日", and any other day gets "下". Other dates in the same year show
                    // year.month.day with "日上映", and dates in another year show it without "日".
                    if (dayOfItem - dayOfToday >= 0 && dayOfItem - dayOfToday <= 7) {
                        String week = getCNLabelOfWeek(ca.get(Calendar.DAY_OF_WEEK));
                        if (week != null && week.equals("周日") && dayOfItem != dayOfToday) {
                            title = "本" + week + "上映";
                        } else {
                            title = "下" + week + "上映";
                        }
                    } else {
                        title = yearOfItem + "." + (ca.get(Calendar.MONTH) + 1) + "." + ca.get(Calendar.DAY_OF_MONTH) + "日上映";
                    }
                }
            } else {
                title = yearOfItem + "." + (ca.get(Calendar.MONTH) + 1) + "." + ca.get(Calendar.DAY_OF_MONTH) + "上映";
            }

        }
        return title;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other value gives "".
     */
    public static String getCNLabelOfWeek(int index) {
        String result = "";
        switch (index) {
        case 1:

            result = "周日";
            break;
        case 2:

            result = "周一";
            break;
        case 3:

            result = "周二";
            break;
        case 4:

            result = "周三";
            break;
        case 5:

            result = "周四";
            break;
        case 6:

            result = "周五";
            break;
        case 7:

            result = "周六";
            break;
        default:

            break;
        }
        return result;
    }
    
    /**
     * Formats in the default time zone, the same text that parseSystemTime reads back to the
     * second.
     */
    public static String getFullDate(long milliSecond){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(milliSecond);
    
        return format.format(ca.getTime());
        
        
    }
}
