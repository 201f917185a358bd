/*
 * On dialog confirmation, reloads the current user from the database, sets its status to 1 and
 * restarts login for it.
 */
package com.baidu.bridge.activities;

import android.content.DialogInterface;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.LoginLogic;

class ConfirmStatusDialogListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    ConfirmStatusDialogListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        User tem = UserManager.getInstance().fetchUserFromDb();
        tem.userStatus = 1;
        // Set before resetLoginState and startLogin, so the flag is already true when the
        // restarted login runs.
        LoginLogic.forceRefresh = true;
        LoginLogic logic = LoginLogic.getInstance();
        logic.resetLoginState();
        logic.startLogin(tem);
    }
}
