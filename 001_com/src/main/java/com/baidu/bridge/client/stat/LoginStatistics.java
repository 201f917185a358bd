package com.baidu.bridge.client.stat;

/** login statistics recorder (the statistics SDK is not part of the program): records nothing */
public class LoginStatistics {
    /**
     * Every method here is a no-op, so calls record nothing.
     */
    public static void init() {
    }

    public static void clear() {
    }

    public static void recordResult(boolean success, String result) {
    }

    public static void recordLogin(String usedTime, String remember, String type, String server) {
    }
}
