// Stand-in for the Huawei push SDK's event enum (PushEventReceiver.Event, here under its ProGuard name
// `c_2`), which is not available. Only the constants the app compares against.
package com.huawei.android.pushagent;

public enum c_2 {
    NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
}
