/*
 * Gathers login, user, device and app details from the Android context and feeds each as an
 * InfoBean into the shared StatusInfo instance. Each init method writes one group of heads
 * (op=login_time, op=login, op=user, op=user_cfg, op=imbase), and initInfoCounter hands login
 * outcomes to StatusInfo's counter logic. Helper methods resolve the device IP address, preferring
 * the Wi-Fi connection and falling back to a scan of network interfaces, and read the app version
 * name from the package manager.
 */
package com.baidu.bridge.client.staticsinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.common.AccountUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 统计信息控制类
 */
public class StatusInfoController {
    public final static String TAG = ".";
    public final static String STATUS_MOBILE_TYPE = "1"; //登陆时的网络类型
    public final static String STATUS_SUCESSFUL_CODE = "1"; // 成功代码
    public final static String STATUS_FAILED_CODE = "0"; // 失败代码

    /////登陆&登陆结果
    public static void initInfoLogin(String NeedTime, String Automatic, String Toauto, String target) {
        // Each login head gets a fos=1 entry before its details, e.g. NeedTime 350 yields
        // op=login_time with " fos=1 time=350".
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_LOGIN_TIME, StatusInfo.INFO_FOS, StatusInfo.DEVALUE));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_LOGIN_TIME, "time", NeedTime));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_LOGIN, StatusInfo.INFO_FOS, StatusInfo.DEVALUE));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_LOGIN, "autoPwd", Automatic));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_LOGIN, "autoLogin", Toauto));
        //ethaddr还得细看
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_LOGIN, "ip", getIp()));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_LOGIN, "target", target));
    }

    public static String getIp() {
        String ip = "";
        try {
            // Any exception while reading the Wi-Fi info, such as a null service, switches to the
            // interface scan instead.
            WifiManager wim = (WifiManager) BridgeApplication.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wiinfo = wim.getConnectionInfo();
            int ipAddress = wiinfo.getIpAddress();
            ip = intToIp(ipAddress);
        } catch (Exception e) {
            return getLocalIpAddress();
        }
        return ip;
    }

    private static String intToIp(int i) {
        // Takes the address bytes lowest first, e.g. 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /*获取IP*/
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address found, in interface enumeration order; this
            // can be IPv6 address text.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        // Reached when no interface has a non-loopback address or the interface listing throws.
        return null;
    }

    public static void initInfoUser() {
        // Values here are constant strings, so every call records the same user and user_cfg
        // entries; repeat calls add nothing because statusMonitoring skips foot text already
        // present.
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_USER, "custom_head", "0"));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_USER, "custom_face_count", "122"));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_USER_CFG, "show_rctMsg", "0"));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_USER_CFG, "proxy_type", "0"));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_USER_CFG, "showwnd_onmsg", "0"));

    }

    //连接成功时需要清空
    public static void initInfoCounter(boolean bRes, String res_string) {
        // Call with false and the error code after each failed login, and with true after a
        // success, which folds the stored counts into the map and clears them.
        StatusInfo.getSingleInfo().counterInfoData(bRes, res_string);
    }

    //基础信息：uid、subid、guid（设备IMEI）、版本、系统、机型、渠道
    public static void initInfoImBase() {
        // Needs a current user, since getNowUser's subid is read directly.
        int nNowUid = AccountUtil.getInstance().getNowUserId();
        int nTempSubid = AccountUtil.getInstance().getNowUser().getSubid();
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) BridgeApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires the phone-state permission on Android.
        String imieid = mTelephonyMgr.getDeviceId();
        ApplicationInfo appInfo = null;
        try {
            appInfo = BridgeApplication.context.getPackageManager()
                    .getApplicationInfo(BridgeApplication.context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads the channel name from the manifest meta-data; String.valueOf turns a missing entry
        // into the text null.
        String strKeyResult = String.valueOf(appInfo.metaData.getString("BaiduMobAd_CHANNEL"));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "uid", String.valueOf(nNowUid)));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "subid", String.valueOf(nTempSubid)));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "guid", imieid));
        // The base group records ip with an empty value, giving ip= under op=imbase.
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "ip", ""));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "imver", getVersion()));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "ostype", "android"));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "osver", Build.VERSION.RELEASE));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "dev", Build.MODEL));
        StatusInfo.getSingleInfo().statusMonitoring(new InfoBean(StatusInfo.INFO_TAG, StatusInfo.INFO_BASE, "r", strKeyResult));
    }

    //获取版本
    public static String getVersion() {
        String phoneVersion = "";
        PackageManager packageManager;
        PackageInfo packInfo;
        try {
            packageManager = BridgeApplication.context.getPackageManager();
            // The flags argument is 0, parsed from STATUS_FAILED_CODE, so no extra package details
            // are requested.
            packInfo = packageManager.getPackageInfo(BridgeApplication.context.getPackageName(),
                    Integer.parseInt(STATUS_FAILED_CODE));
            phoneVersion = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the empty string when the lookup throws.
        return phoneVersion;
    }
}
