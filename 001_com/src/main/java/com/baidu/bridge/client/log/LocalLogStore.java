package com.baidu.bridge.client.log;

/** local log buffer read by LocalLogRequest; nothing is buffered, so the log is empty */
public class LocalLogStore {
    private static LocalLogStore instance;

    /**
     * Created lazily under the class lock.
     */
    public static synchronized LocalLogStore getInstance() {
        if (instance == null) {
            instance = new LocalLogStore();
        }
        return instance;
    }

    public String readLog() {
        // Always returns an empty string.
        return "";
    }
}
