/*
 * Click handler for a login screen dialog; its onClick takes no action.
 */
package com.baidu.bridge.activities;

import android.content.DialogInterface;

class LoginDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
