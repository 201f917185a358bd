package com.baidu.bridge.utils;

/**
 * Short and long names forward to Logger at the same level. Nothing is filtered here.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Logger.debug(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void v(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Logger.info(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
