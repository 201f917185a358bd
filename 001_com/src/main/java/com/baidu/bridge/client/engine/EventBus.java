package com.baidu.bridge.client.engine;

/**
 * 事件总线: the greenrobot EventBus (de.greenrobot:eventbus) under the name the app imports.
 */
public class EventBus {

    /**
     * Returns the library's default instance, so both names share one set of subscribers.
     */
    public static de.greenrobot.event.EventBus getDefault() {
        return de.greenrobot.event.EventBus.getDefault();
    }
}
