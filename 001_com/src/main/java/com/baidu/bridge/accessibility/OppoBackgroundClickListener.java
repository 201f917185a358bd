/*
 * Click handler for the OPPO background row: opens the security center's main activity by explicit
 * component, posts an oppo_background_run ActionEvent, then starts AccessibilityService to show
 * its overlay.
 */
package com.baidu.bridge.accessibility;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class OppoBackgroundClickListener implements View.OnClickListener {
    final AccessibilityActivity activity;

    OppoBackgroundClickListener(AccessibilityActivity accessibilityactivity) {
        activity = accessibilityactivity;
    }

    /**
     * startActivity throws ActivityNotFoundException when that component is absent, and then
     * neither the event is posted nor the service started.
     */
    public void onClick(View view) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.color.safecenter",
                "com.color.safecenter.SecureSafeMainActivity");
        intent.setComponent(componentName);
        activity.startActivity(intent);

        EventCenter eventcenter = EventCenter.getInstance();
        ActionEvent actionevent = new ActionEvent("oppo_background_run", null);
        eventcenter.post(actionevent);
        Intent serviceIntent = new Intent(activity, AccessibilityService.class);
        activity.startService(serviceIntent);
    }
}
