package com.baidu.bridge.accessibility;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class VivoAutoStartClickListener implements android.view.View.OnClickListener {

    final AccessibilityActivity activity;

    VivoAutoStartClickListener(AccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Must stay the component that isVivoSupported resolves. The ActionEvent posted next
        // carries vivo_auto_start for the accessibility service.
        intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
        activity.startActivity(intent);
        EventCenter.getInstance().post(new ActionEvent("vivo_auto_start", null));
        Intent accessibilityserver=new Intent(activity, AccessibilityService.class);
        activity.startService(accessibilityserver);
    }

}
