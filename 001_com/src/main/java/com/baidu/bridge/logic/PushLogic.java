package com.baidu.bridge.logic;

import android.content.Intent;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.activities.Logo;
import com.baidu.bridge.utils.SpUtil;

/**
 * 推送消息处理：同通知条一样经 Logo 打开该访客的会话
 */
public class PushLogic {
    /**
     * volatile lets the double-checked lock below publish a fully built instance to other threads.
     */
    private static volatile PushLogic instance = null;

    private PushLogic() {
    }

    public static PushLogic getInstance() {
        if (instance == null) {
            synchronized (PushLogic.class) {
                if (instance == null) {
                    instance = new PushLogic();
                }
            }
        }
        return instance;
    }

    public void handlePush(long bid) {
        // The visitor id is saved under "current_bid" before Logo starts, so it is already stored
        // when Logo runs.
        SpUtil.putLong("current_bid", bid);
        Intent intent = new Intent(BridgeApplication.context, Logo.class);
        intent.putExtra("bid", bid);
        intent.putExtra("notify", true);
        // Required because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BridgeApplication.context.startActivity(intent);
    }
}
