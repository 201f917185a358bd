/*
 * Keeps the current User in memory and falls back to UserDao when nothing is cached. getUser,
 * getImid and getImid64 load the row with the latest last_login_time into the cache on first use,
 * and setUser overwrites the cache. fetchUserFromDb reads that same row without caching it.
 */
package com.baidu.bridge.data;

import com.baidu.bridge.entity.User;

public class UserManager {

    private volatile static UserManager instance;
    private User user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Returns 0 when neither the cache nor the database yields a user; a successful lookup is kept
     * for later calls.
     */
    public long getImid64() {
        if (user != null) {
            return user.getIMID64();
        }

        user = UserDao.getInstance().getLastLoginUser();
        return user != null ? user.getIMID64() : 0;
    }

    public void setUser(User u) {
        this.user = u;
    }

    public int getImid() {
        if (user != null) {
            return user.imid;
        }
        user = UserDao.getInstance().getLastLoginUser();
        return user != null ? user.imid : 0;
    }

    public User getUser() {
        if (user != null) {
            return user;
        }
        user = UserDao.getInstance().getLastLoginUser();
        return user;
    }

    public User fetchUserFromDb() {
        return UserDao.getInstance().getLastLoginUser();
    }

    /**
     * Picks the database row with is_login = 1 first, then the cached user, then the latest-login
     * row, and returns an empty string when none exists. It never updates the cache.
     */
    public String getImidString() {
        String imidAll = "";
        User userLoggedIn = UserDao.getInstance().getLoggedInUser();
        if (userLoggedIn == null) {
            if (user != null) {
            	imidAll = String.valueOf(user.getIMID64());
            } else {
                User lastUser = UserDao.getInstance().getLastLoginUser();
                if (lastUser != null) {
                	imidAll = String.valueOf(lastUser.getIMID64());
                }
            }
        } else {
        	imidAll = String.valueOf(userLoggedIn.getIMID64());
        }
        return imidAll;
    }
}
