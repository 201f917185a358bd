/*
 * Decides where the splash screen goes next. It opens the login screen, or, when the last user may
 * auto-login, makes that user current and goes straight to the main screen. In both cases it then
 * checks the new-user tutorial.
 */
package com.baidu.bridge.activities;

import android.content.Intent;

import com.baidu.bridge.R;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;

/**
 * 自动登录
 *
 */
class LogoStartRunnable implements Runnable {
    final Logo logo;

    LogoStartRunnable(Logo logo) {
        this.logo = logo;
    }

    @Override // java.lang.Runnable
    public void run() {
        User user = UserDao.getInstance().getLastLoginUser();
        // The login screen is used when no user is stored, when isLogin is 2, or when the password
        // was not remembered.
        if (user == null || user.isLogin == 2 || !user.isRememberPassword) {
            this.logo.startActivity(new Intent(this.logo, LoginActivity.class));
            this.logo.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            this.logo.finish();
        } else {
            UserManager.getInstance().setUser(user);
            this.logo.goToMain();
        }
        this.logo.checkNewUserTutorial();
    }
}
