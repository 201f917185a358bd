/*
 * Dialog button handler that finishes the given activity; the force-update dialog uses it for its
 * cancel button, so declining closes that screen.
 */
package com.baidu.bridge.logic;

import android.app.Activity;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateManager updateManager;
    final Activity activity;

    CancelClickListener(UpdateManager updateManager, Activity activity) {
        this.updateManager = updateManager;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
