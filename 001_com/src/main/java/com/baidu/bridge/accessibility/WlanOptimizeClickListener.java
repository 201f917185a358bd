package com.baidu.bridge.accessibility;

import android.content.Intent;
import android.view.View;

class WlanOptimizeClickListener implements android.view.View.OnClickListener {

    final AccessibilityActivity activity;

    WlanOptimizeClickListener(AccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent =  new Intent("android.settings.SETTINGS");
        activity.startActivity(intent);
        EventCenter.getInstance().post(new ActionEvent("xiaomi_wlan_optimize_off", null));
        Intent accessibilityserver=new Intent(activity, AccessibilityService.class);
        activity.startService(accessibilityserver);
    }

}
