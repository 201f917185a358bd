package com.baidu.bridge.accessibility;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class AccessibilitySettingsClickListener implements android.view.View.OnClickListener {

    final AccessibilityActivity activity;

    AccessibilitySettingsClickListener(AccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent settingIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        activity.startActivityForResult(settingIntent, 101);
        Toast.makeText(activity.getApplicationContext(),
                "请找到“百度商桥辅助”并开启，当前屏幕没有请往下滚动屏幕！", Toast.LENGTH_LONG).show();
    }
}
