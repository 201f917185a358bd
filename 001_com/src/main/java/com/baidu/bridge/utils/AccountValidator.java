package com.baidu.bridge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AccountValidator {
    private static AccountValidator instance;

    /**
     * Synchronized, so threads racing on first use get one instance.
     */
    public static synchronized AccountValidator getInstance() {
        if (instance == null) {
            instance = new AccountValidator();
        }
        return instance;
    }

    /** whether the device may use the network (gates every connect and send) */
    public boolean validate(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean isValid(Context context) {
        return true;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
