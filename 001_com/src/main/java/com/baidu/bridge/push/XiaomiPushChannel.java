/*
 * Push channel that passes the context and two fixed strings to the SDK's static call c.a, and
 * reports that keep-alive is needed.
 */
package com.baidu.bridge.push;

import android.content.Context;

public class XiaomiPushChannel implements PushChannel {
    @Override
    public void register(Context context) {
        com.xiaomi.mipush.sdk.c.a(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
    }

    @Override
    public boolean isKeepAliveNeeded(Context context) {
        return true;
    }
}
