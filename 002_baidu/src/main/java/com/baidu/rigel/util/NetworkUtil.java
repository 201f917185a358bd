package com.baidu.rigel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /** true on wifi or LTE (full-size image upload). */
    public static boolean fastNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the connection counts as slow.
        if (info == null) {
            return false;
        }
        // Any non-mobile type counts as fast; on mobile, only the LTE subtype does.
        return info.getType() != ConnectivityManager.TYPE_MOBILE
                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }
}
