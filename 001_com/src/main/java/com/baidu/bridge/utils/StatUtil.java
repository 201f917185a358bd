package com.baidu.bridge.utils;

/** statistics recorder (the statistics SDK is not part of the program): records nothing */
public class StatUtil {
    /**
     * Both methods are empty, so calls have no effect.
     */
    public static void onEvent(String eventId) {
    }

    public static void countEvent(String eventId, String label) {
    }
}
