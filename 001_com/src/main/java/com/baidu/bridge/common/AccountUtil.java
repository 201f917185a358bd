package com.baidu.bridge.common;

import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;

/** old name of the current-user holder: forwards to data.UserManager / data.UserDao */
public class AccountUtil {
    private static AccountUtil instance;

    public static synchronized AccountUtil getInstance() {
        if (instance == null) {
            instance = new AccountUtil();
        }
        return instance;
    }

    /**
     * May return null when no user is set. getUserAccount guards against this, while the id
     * getters read UserManager directly.
     */
    public User getNowUser() {
        return UserManager.getInstance().getUser();
    }

    public void setNowUser(User user) {
        UserManager.getInstance().setUser(user);
    }

    public long getNowIMID64() {
        return UserManager.getInstance().getImid64();
    }

    public int getNowUserId() {
        return UserManager.getInstance().getImid();
    }

    public String getUserAccount() {
        User user = getNowUser();
        return user == null ? null : user.account;
    }

    /**
     * Reads the last logged-in user from UserDao, not the current session user.
     */
    public User getLastUser() {
        return UserDao.getInstance().getLastLoginUser();
    }
}
