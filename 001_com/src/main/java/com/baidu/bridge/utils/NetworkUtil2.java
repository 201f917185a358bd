/*
 * Answers connectivity questions through the system ConnectivityManager reached via
 * BridgeApplication.instance, and checks login through AccountValidator. isNetworkAvailable
 * forwards to isNetworkConnected, which catches exceptions and returns false. isWifiConnected uses
 * the private helper, which has no such guard.
 */
package com.baidu.bridge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.bridge.BridgeApplication;

public class NetworkUtil2 {

    /**
     * 判断是否登录网络
     */
    public static boolean isLoggedInNetwork() {
        return AccountValidator.getInstance().validate(BridgeApplication.instance);
    }

    /**
     * 通过活动的网络信息，判断是否通过wifi 连接
     */
    public static boolean isWifiConnected() {

        NetworkInfo networkInfo = getActiveNetworkInfo2();
        if (networkInfo != null && networkInfo.isConnected()) {
            // The type name must equal "WIFI" exactly; mobile or any other connected type gives
            // false.
            return "WIFI".equals(networkInfo.getTypeName());
        } else {
            return false;
        }
    }

    /**
     * 判断是否网络连接
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) BridgeApplication.instance
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager
                        .getActiveNetworkInfo();
                // Both isConnected and a state of exactly CONNECTED are required. A missing active
                // network gives false.
                return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                        && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        } catch (Exception e) {
            Logger.error("NetworkUtil", "", e);
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * 提供当前活动的网络信息
     */
    private static NetworkInfo getActiveNetworkInfo2() {

        // Returns null when no network is active; isWifiConnected checks for that.
        return ((ConnectivityManager) BridgeApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
