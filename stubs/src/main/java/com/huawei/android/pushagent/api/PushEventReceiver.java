// Stand-in for the Huawei push SDK's receiver base (com.huawei.android.pushagent.api.PushEventReceiver, its
// callbacks under their ProGuard name `a`), which is not available. Nothing ever calls these callbacks.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.c_2;

public class PushEventReceiver {
    /** onEvent(context, event, extras) */
    public void a(Context context, c_2 event, Bundle extras) {
    }

    /** onToken(context, token, extras) */
    public void a(Context context, String token, Bundle extras) {
    }

    /** onPushMsg(context, msg, bundle) */
    public boolean a(Context context, byte[] msg, Bundle bundle) {
        return false;
    }
}
