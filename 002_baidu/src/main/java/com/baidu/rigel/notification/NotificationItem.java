package com.baidu.rigel.notification;

/** A notice posted through NotificationCenter: 100 offline, 101 online, 201 image progress, 202 send status. */
public class NotificationItem {
    private int type;
    private Object message;

    public NotificationItem(int type, Object message) {
        this.type = type;
        // message is untyped; its class depends on type, and readers cast it.
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
}
