/*
 * Confirm handler for the logout dialog. It logs out through LoginLogic when UserDao still has a
 * logged-in user, then finishes the current activity and opens LoginActivity.
 */
package com.baidu.bridge.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.bridge.activities.LoginActivity;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.logic.LoginLogic;

class LogoutConfirmListener implements DialogInterface.OnClickListener{
    final ActionClickListener parent;

    LogoutConfirmListener(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(UserDao.getInstance().getLoggedInUser() != null){
            LoginLogic.getInstance().logout();
        }
        ((Activity)parent.context).finish();
        // The finished activity's context is still used to start the new activity.
        parent.context.startActivity(new Intent(parent.context,LoginActivity.class));
    }
}
