/*
 * Click handler for a dialog's confirm button: it calls the callback's onConfirm first and then
 * dismisses the stored dialog, so the callback runs while the dialog is still showing.
 */
package com.baidu.bridge.logic;

import android.app.Dialog;
import android.view.View;

class ConfirmDismissClickListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final DialogCallback callback;
    final Dialog dialog;

    ConfirmDismissClickListener(DialogManager dialogManager, DialogCallback callback, Dialog dialog) {
        this.dialogManager = dialogManager;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        callback.onConfirm();
        dialog.dismiss();
    }
}
