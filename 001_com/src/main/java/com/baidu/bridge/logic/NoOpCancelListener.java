/*
 * Cancel listener whose handler does nothing; the stored DialogManager is never read.
 */
package com.baidu.bridge.logic;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnCancelListener {
    final DialogManager dialogManager;

    NoOpCancelListener(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }
}
