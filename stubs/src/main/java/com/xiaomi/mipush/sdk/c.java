// Stand-in for the Xiaomi push SDK's client class (com.xiaomi.mipush.sdk.MiPushClient, here under its
// ProGuard name `c`), which is not available. Registering does nothing: no token is ever delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class c {
    /** MiPushClient.registerPush(context, appId, appKey) */
    public static void a(Context context, String appId, String appKey) {
    }
}
