package com.baidu.bridge.accessibility;

import android.content.Intent;
import android.view.View;

class GuardModeClickListener implements android.view.View.OnClickListener {

    final AccessibilityActivity activity;

    GuardModeClickListener(AccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent =  new Intent("android.settings.SETTINGS");
        activity.startActivity(intent);
        EventCenter.getInstance().post(new ActionEvent("xiaomi_guard_mode", null));
        Intent accessibilityserver=new Intent(activity, AccessibilityService.class);
        activity.startService(accessibilityserver);
    }

}
