package com.baidu.bridge.utils;

/** selected page / site of the statistics pager */
public class Counters {
    /**
     * Static fields start at 0 and are shared by every screen for the life of the process.
     */
    public static int firstCounter;
    public static int secondCounter;
}
