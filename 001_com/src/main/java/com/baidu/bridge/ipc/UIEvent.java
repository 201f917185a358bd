package com.baidu.bridge.ipc;

import android.os.Bundle;

import com.baidu.bridge.bus.MessageSender;

/** old name of the UI notifier: forwards to bus.MessageSender */
public class UIEvent {
    private static UIEvent instance;

    /**
     * Synchronized lazy creation gives one instance per process.
     */
    public static synchronized UIEvent getInstance() {
        if (instance == null) {
            instance = new UIEvent();
        }
        return instance;
    }

    /**
     * Every overload only forwards to the MessageSender singleton.
     */
    public void notifications(int what) {
        MessageSender.getInstance().sendWhat(what);
    }

    public void notifications(int what, int arg1) {
        MessageSender.getInstance().sendWhatArg(what, arg1);
    }

    public void notifications(int what, String str) {
        MessageSender.getInstance().sendString(what, str);
    }

    /**
     * The Bundle-only form sends arg1 and arg2 as 0 and obj as null.
     */
    public void notifications(int what, Bundle bundle) {
        MessageSender.getInstance().sendMessage(what, 0, 0, null, bundle);
    }

    public void notifications(int what, int arg1, int arg2, Object obj, Bundle bundle) {
        MessageSender.getInstance().sendMessage(what, arg1, arg2, obj, bundle);
    }
}
