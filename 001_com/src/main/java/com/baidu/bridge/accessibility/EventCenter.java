package com.baidu.bridge.accessibility;

import java.util.Observable;

/**
 * 辅助功能各部分之间传递 ActionEvent 的事件中心
 */
public class EventCenter extends Observable {
    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        // notifyObservers does nothing unless the changed flag is set. Observers run on the
        // posting thread.
        setChanged();
        notifyObservers(event);
    }
}
