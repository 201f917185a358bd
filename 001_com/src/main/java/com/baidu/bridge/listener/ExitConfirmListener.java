/*
 * Confirm handler for ActionClickListener's exit dialog; it finishes the listener's context, which
 * must be an Activity or the cast throws.
 */
package com.baidu.bridge.listener;

import android.app.Activity;
import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ActionClickListener parent;

    ExitConfirmListener(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Activity) parent.context).finish();
    }
}
