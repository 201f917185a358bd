/*
 * Push channel that hands the context to the SDK's static call a.a and reports that keep-alive is
 * not needed.
 */
package com.baidu.bridge.push;

import android.content.Context;

public class HuaweiPushChannel implements PushChannel {
    @Override
    public void register(Context context) {
        com.huawei.android.pushagent.api.a.a(context);
    }

    @Override
    public boolean isKeepAliveNeeded(Context context) {
        return false;
    }
}
