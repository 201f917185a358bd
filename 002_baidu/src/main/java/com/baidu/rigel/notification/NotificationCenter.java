package com.baidu.rigel.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/** Posts NotificationItems to the observers (ChatActivity) on the main thread. */
public class NotificationCenter extends Observable {
    private static final NotificationCenter INSTANCE = new NotificationCenter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static NotificationCenter defaultCenter() {
        return INSTANCE;
    }

    public void postNotification(final NotificationItem item) {
        // Observers always run on the main thread, whatever thread posts.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without setChanged, notifyObservers does nothing. Both run in the same
                // main-thread task.
                setChanged();
                notifyObservers(item);
            }
        });
    }
}
