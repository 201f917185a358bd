// Stand-in for the Huawei push SDK's manager (com.huawei.android.pushagent.api.PushManager, here under its
// ProGuard name `a`), which is not available. Requesting a token does nothing: no token is ever delivered.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class a {
    /** PushManager.requestToken(context) */
    public static void a(Context context) {
    }
}
