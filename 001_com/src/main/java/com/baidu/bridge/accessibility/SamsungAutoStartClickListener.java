package com.baidu.bridge.accessibility;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class SamsungAutoStartClickListener implements android.view.View.OnClickListener {

    final AccessibilityActivity activity;

    SamsungAutoStartClickListener(AccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Must stay the component that isSamsungSupported resolves. The ActionEvent posted next
        // carries samsung_auto_start for the accessibility service.
        intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.ram.AutoRunActivity"));
        activity.startActivity(intent);
        EventCenter.getInstance().post(new ActionEvent("samsung_auto_start", null));
        Intent accessibilityserver=new Intent(activity, AccessibilityService.class);
        activity.startService(accessibilityserver);
    }

}
