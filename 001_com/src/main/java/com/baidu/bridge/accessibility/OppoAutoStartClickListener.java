package com.baidu.bridge.accessibility;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class OppoAutoStartClickListener implements android.view.View.OnClickListener {

    final AccessibilityActivity activity;

    OppoAutoStartClickListener(AccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ComponentName comp = new ComponentName("com.color.safecenter", "com.color.safecenter.SecureSafeMainActivity");
        Intent intent = new Intent();
        intent.setComponent(comp);
        activity.startActivity(intent);
        EventCenter.getInstance().post(new ActionEvent("oppo_auto_start", null));
        Intent accessibilityserver=new Intent(activity, AccessibilityService.class);
        activity.startService(accessibilityserver);
    }

}
