package com.baidu.bridge.accessibility;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class MeizuAutoStartClickListener implements android.view.View.OnClickListener {

    final AccessibilityActivity activity;

    MeizuAutoStartClickListener(AccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Must stay the component that isMeizuSupported resolves. The ActionEvent posted next
        // carries meizu_auto_start for the accessibility service.
        intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"));
        activity.startActivity(intent);
        EventCenter.getInstance().post(new ActionEvent("meizu_auto_start", null));
        Intent accessibilityserver=new Intent(activity, AccessibilityService.class);
        activity.startService(accessibilityserver);
    }

}
