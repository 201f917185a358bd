/*
 * Answers network questions through the application-wide context: whether a connection is up,
 * whether it is Wi-Fi, and which carrier APN is preferred. isNetWorkOn combines the device check
 * with NetManager's own connection state and shows a failure toast when either one is down.
 */
package com.baidu.bridge.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Telephony;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.net.NetManager;

public class NetworkUtil {
    
    /**
     * Holder filled by getCurrentAPN from the carrier row's NAME, APN, PROXY and TYPE columns; any
     * field can be null when the column value is null.
     */
    public static class APN {
        public String name;
        public String apn;
        public String proxy;
        
        public String type;

        public APN() {
            super();
        }

        @Override
        public String toString() {
            return "APN [apn=" + apn + ", name=" + name + ", proxy=" + proxy + ", type=" + type
                    + "]";
        }
        
    }

    private static final String TAG = "NetworkUtil";

    /**
     * @return true 连接可用
     */
    public static boolean isConnected() {
        return AccountValidator.getInstance().isNetworkAvailable(BridgeApplication.context);
    }

    public static APN getCurrentAPN() {
        // Queries the preferred-APN row of the telephony carriers provider and reads only the
        // first row. Returns null when the query gives no cursor or no rows.
        Uri uri = Uri.parse("content://telephony/carriers/preferapn");
        ContentResolver mContentResolver = BridgeApplication.context.getContentResolver();
        Cursor mCursor = mContentResolver.query(uri, null, null, null, null);
        APN apn = null;
        if (mCursor != null && mCursor.moveToNext()) {
            apn = new APN();
            String name = mCursor
                    .getString(mCursor
                            .getColumnIndex(Telephony.Carriers.NAME));
            String apnString = mCursor
                    .getString(mCursor.getColumnIndex(Telephony.Carriers.APN));
            String proxy = mCursor.getString(mCursor
                    .getColumnIndex(Telephony.Carriers.PROXY));
            String type = mCursor.getString(mCursor
                    .getColumnIndex(Telephony.Carriers.TYPE));
            apn.name = name;
            apn.apn = apnString;
            apn.proxy = proxy;
            apn.type = type;
        }
        return apn;
    }

    public static boolean isCurrentWifi() {
        NetworkInfo info = getNetworkInfo();
        if (info != null && info.isConnected()) {
            // Compares the type name exactly with "WIFI"; any other active connection, or none at
            // all, gives false.
            return "WIFI".equals(info.getTypeName());
        }
        return false;
    }

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BridgeApplication.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when no network is active, which is why both
        // callers check for null.
        return cm.getActiveNetworkInfo();
    }

    /**
     * Returns true only when an active network is connected and its state is CONNECTED. Any
     * exception thrown on the way is logged and gives false.
     */
    public static boolean isNetWorkOk() {
        try {
            ConnectivityManager mConnMgr = (ConnectivityManager) BridgeApplication.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnMgr != null) {
                NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo();
                if (aActiveInfo != null && aActiveInfo.isConnected() && aActiveInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            } 
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return false;
    }
    
    /**
     * Checks the device connection first and then NetManager's connection. Either failure shows
     * the same chat_net_fail toast and returns false, so calling this has a visible side effect
     * beyond the check.
     */
    public static boolean isNetWorkOn() {
        boolean isNetOn = false;
        if (!isConnected()) {
            Utils.showToast(R.string.chat_net_fail);
        } else if (!NetManager.getInstance().isConnected()) {
            Utils.showToast(R.string.chat_net_fail);
        } else {
            isNetOn = true;
        }
        return isNetOn;
    }
}
