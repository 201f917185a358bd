/*
 * Contract for push channels: a registration call taking a context, plus a keep-alive flag.
 */
package com.baidu.bridge.push;

import android.content.Context;

public interface PushChannel {
    void register(Context context);

    boolean isKeepAliveNeeded(Context context);
}
