/*
 * Click handler for the OPPO battery row: opens the same security center activity as the
 * background row and posts an oppo_battery_mode ActionEvent, but starts no overlay service.
 */
package com.baidu.bridge.accessibility;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class OppoBatteryClickListener implements View.OnClickListener {
    final AccessibilityActivity activity;
    OppoBatteryClickListener(AccessibilityActivity accessibilityactivity) {
        activity = accessibilityactivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.color.safecenter",
                "com.color.safecenter.SecureSafeMainActivity");

        intent.setComponent(componentName);
        activity.startActivity(intent);
        EventCenter eventcenter = EventCenter.getInstance();
        ActionEvent actionevent = new ActionEvent("oppo_battery_mode", null);
        eventcenter.post(actionevent);
        // The long toast tells the user the app shows up in the battery-anomaly list only after
        // running a while, and that this setting can be done later from the app's settings.
        Toast.makeText(activity.getApplicationContext(), "刚安装商桥不会在耗电异常优化中显示，需要运行一段时间才会显示，后续可以在\"设置-商桥辅助功能\"再次设置", Toast.LENGTH_LONG).show();
    }
}
