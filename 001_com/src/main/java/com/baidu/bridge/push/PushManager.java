package com.baidu.bridge.push;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bridge.push.receiver.PushTokenHolder;

/**
 * 厂商推送注册：按机型选择推送通道（小米 / 华为）
 */
public class PushManager {
    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * half-built instance.
     */
    private static volatile PushManager instance = null;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public boolean isRegistered(Context context) {
        // Registered means only that a non-empty token is held. A null or empty token counts as
        // not registered.
        return !TextUtils.isEmpty(PushTokenHolder.pushToken);
    }

    public void register(Context context) {
        PushChannel pushChannel = new PushChannelFactory().createChannel(context);
        // The factory may return null, and then nothing is registered.
        if (pushChannel != null) {
            pushChannel.register(context);
        }
    }
}
