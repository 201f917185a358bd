package com.baidu.bridge.widget;

/** Home-screen message widget hook; the app has no widget provider, so updates have no effect. */
public class MessageWidget {
    private static final MessageWidget instance = new MessageWidget();

    public static MessageWidget getInstance() {
        return instance;
    }

    public void update(long fromId, String name, String content) {
    }
}
