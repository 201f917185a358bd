package com.baidu.bridge.logic;

public class StatusCenter {

    private static final String TAG = "StatusCenter";
    /**
     * Volatile so threads that check it without the lock still see a fully built instance.
     */
    private static volatile StatusCenter instance;

    private StatusCenter() {

    }

    public static StatusCenter getInstance() {
        if (instance == null) {
            synchronized (StatusCenter.class) {
                // Rechecked under the lock so two threads that both passed the first check create
                // only one instance.
                if (instance == null) {
                    instance = new StatusCenter();
                }
            }
        }
        return instance;
    }

}
