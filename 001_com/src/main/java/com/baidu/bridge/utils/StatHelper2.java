package com.baidu.bridge.utils;

/** statistics recorder (the statistics SDK is not part of the program): records nothing */
public class StatHelper2 {
    /**
     * Every method is empty, so calls have no effect.
     */
    public static void onCustomEvent(String eventId) {
    }

    public static void onEventWithLabel(String eventId, String label) {
    }

    public static void onTimedEvent(String eventId, String label, long duration) {
    }

    public static void onMessageSend() {
    }

    public static void onMessageSendFail() {
    }

    public static void onUrlCheck(int result) {
    }
}
