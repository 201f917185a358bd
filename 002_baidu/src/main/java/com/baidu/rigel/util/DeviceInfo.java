/*
 * Gathers device and environment facts: a device identifier, a carrier label, the Wi-Fi versus
 * mobile state, external storage status and free space, and OS build values. getDeviceId is the
 * main path. It asks the telephony service first, falls back to the Wi-Fi MAC address, and as a
 * last resort reads or creates a random identifier in a file named "imei" under the path from
 * getAppPath. The shared instance keeps the last identifier, MAC and network state it saw, and it
 * is created on the first getInstance call.
 */
package com.baidu.rigel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class DeviceInfo {

    /**
     * Lazily created singleton; it stays null until the first getInstance call.
     */
    private static DeviceInfo instance = null;
    /**
     * Last identifier taken from the telephony service; it is cleared to empty when isValidID
     * rejects it.
     */
    private String deviceId;
    /**
     * MAC read during the fallback in getDeviceId; it is set to empty when the MAC is unavailable
     * or rejected.
     */
    private String macAddress;
    /**
     * Keeps the last result of getNetworkState, so a null context returns the previous value (0,
     * which is NETWORK_TYPE_WIFI, before any check has run).
     */
    private int networkState;
    /**
     * The screen size is only stored here through setScreenSize; nothing in this class measures
     * it.
     */
    private int screenW;
    private int screenH;

    /**
     * Values for networkState. Any Wi-Fi state other than connecting or connected counts as
     * mobile, even when there is no connection at all.
     */
    public static final int NETWORK_TYPE_WIFI = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public int getScreenW() {
        return screenW;
    }

    public int getScreenH() {
        return screenH;
    }

    public void setScreenSize(int w, int h) {
        screenW = w;
        screenH = h;
    }

    /**
     * Returns the telephony ID when isValidID accepts it, otherwise the Wi-Fi MAC, otherwise a
     * persisted random ID. For example, "000000000000000" is 15 characters long but contains only
     * zeros, so it falls through to the MAC.
     */
    public String getDeviceId(Context context) {
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The local copy is what gets returned when the ID is valid; the field copy is what
            // isValidID tests below.
            deviceId = tm.getDeviceId();
            this.deviceId = deviceId;
        }

        // The fallback runs when telephony is absent or its ID is null, shorter than 10
        // characters, or made only of '0' and ':'.
        if (!isValidID(this.deviceId)) {
            this.deviceId = "";
            
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null) {
                // getConnectionInfo can throw; any exception leaves the MAC empty, which sends
                // control to the random-ID branch below.
                try {
                    WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                    if (wifiinfo != null) {
                        macAddress = wifiinfo.getMacAddress();
                        deviceId = macAddress;
                    }
                } catch (Exception e) {
                    macAddress = "";
                }
            } else {
                macAddress = "";
            }

            // This fixed string contains a '2', so isValidID alone would accept it; the explicit
            // comparison rejects it as well.
            if (!isValidID(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
                macAddress = "";
                // getLocalRandomString persists its value, so later calls that reach this branch
                // get the same string back.
                deviceId = getLocalRandomString(context);
            }            
        }

        return deviceId;
    }

    /**
     * Maps the prefix of the SIM operator code to one of three fixed labels; "46000" and "46002"
     * share a label. An empty code gives "unkown" as spelled, and a null context or an unmatched
     * prefix gives "".
     */
    public String getOperatorName(Context context) {

        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = tm.getSimOperator();
            if (Tools.isEmpty(IMSI)) {
                return "unkown";
            }
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                return "移动";
            } else if (IMSI.startsWith("46001")) {
                return "联通";
            } else if (IMSI.startsWith("46003")) {
                return "电信";
            }
        }
        return "";
    }
    
    /**
     * Reports Wi-Fi when the Wi-Fi network is connecting or connected and mobile otherwise; the
     * result is also stored in networkState.
     */
    public int getNetworkState(Context context) {
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if ((wifi == NetworkInfo.State.CONNECTING) || (wifi == NetworkInfo.State.CONNECTED)) {
                networkState = NETWORK_TYPE_WIFI;
            } else {
                networkState = NETWORK_TYPE_MOBILE;
            }
        }
        return networkState;
    }
    
    /**
     * True only when getNetworkState reports NETWORK_TYPE_WIFI, and that includes the connecting
     * state.
     */
    public boolean isWifiConnected(Context context) {
        return getNetworkState(context) == NETWORK_TYPE_WIFI ? true : false;
    }

    /**
     * The network counts as available only when mobile or Wi-Fi is CONNECTED; CONNECTING does not
     * count here, unlike in getNetworkState. An exception leaves any unread state null, and null
     * counts as not connected.
     */
    public boolean isNetworkAvaible(Context context) {
        boolean isNetworkActived = true;
        NetworkInfo.State mobile = null;
        NetworkInfo.State wifi = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                mobile = mobileInfo.getState();
            }
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        } catch (Exception e) {
        }
        if (mobile != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTED) {
            isNetworkActived = false;
        }
        return isNetworkActived;
    }

    /**
     * True on API level 8 or higher.
     */
    public static boolean isPushSupported() {
        if (Build.VERSION.SDK_INT >= 8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same API level 8 threshold as isPushSupported.
     */
    public static boolean isC2DMSupported() {
        if (Build.VERSION.SDK_INT >= 8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Free bytes are available blocks times block size, both cast to long first so the product
     * cannot overflow int. For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
     */
    public static long freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        @SuppressWarnings("deprecation")
        long sdFreeByte = (long) stat.getAvailableBlocks()
                * (long) stat.getBlockSize();
        return sdFreeByte;
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount returns false.
     */
    public static boolean hasSdCard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the external storage root path, or null when nothing is mounted.
     */
    public String getSDPath() {

        String path = null;
        File sdDir = null;
        boolean sdCardExist = hasSdCard();
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            path = sdDir.getPath();
        }
        return path;

    }

    /**
     * Build.VERSION.SDK is the API level as a string; getSDKVersionInt returns the same level as
     * an int.
     */
    public String getSDKVersion() {
        String version = Build.VERSION.SDK;
        return version;
    }

    public int getSDKVersionInt() {
        int version = Build.VERSION.SDK_INT;
        return version;
    }
    
    public String getSysVersion() {
        String Version = Build.VERSION.RELEASE;
        return Version;
    }

    public String getIMEInfo() {
        return Build.MODEL;
    }

    /**
     * Accepts an ID of at least 10 characters that has any character other than '0' and ':'. For
     * example, "0000000000" and "00:00:00:00:00:00" fail, while "3a:00:00:00:00:00" passes.
     */
    private boolean isValidID(final String id) {
        if (id == null || id.length() < 10) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            if ((id.charAt(i) != '0') && (id.charAt(i) != ':')) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the first call it creates the file and writes a new value from getRandom; later calls
     * read that value back, so the ID stays the same across launches while the file survives. A
     * read that fails or finds an empty file returns "".
     */
    private String getLocalRandomString(Context context) {
        String imei = "";
        File imeiFile = new File(getAppPath(true,context) + "imei");
        if (!imeiFile.exists()) {
            try {
                imeiFile.createNewFile();
                imei = getRandom();
                FileOutputStream fos = new FileOutputStream(imeiFile);
                fos.write(imei.getBytes("utf-8"));
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            try {
                FileInputStream fis = new FileInputStream(imeiFile);
                // Reads at most 33 bytes, so any content beyond that is dropped before trimming.
                byte[] buffer = new byte[33];
                int len = fis.read(buffer);
                if (len > 0) {
                    imei = new String(buffer, 0, len, "utf-8").trim();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    /**
     * Draws 32 random characters from 0-9 and a-z and prefixes the current time in milliseconds.
     * It then hashes the result with Tools.getMD5, lowercases it and adds a leading "r".
     */
    private String getRandom() {
        StringBuffer temp = new StringBuffer(
                "0123456789abcdefghijklmnopqrstuvwxyz");
        StringBuffer buffer = new StringBuffer();
        Random rand = new Random();
        int range = temp.length();
        for (int i = 0; i < 32; i++) {
            buffer.append(temp.charAt(rand.nextInt(range)));
        }
        String src = "";
        src = System.currentTimeMillis() + buffer.toString();
        src = Tools.getMD5(src).toLowerCase();
        src = "r" + src;
        return src;
    }
    
    /**
     * With isSD set and storage mounted, it returns the external root plus a separator. Otherwise
     * it returns the app files directory path with no trailing separator, or null when the context
     * is null.
     */
    private String getAppPath(final boolean isSD,Context context) {
        String path = null;
        if (isSD) {
            path = getSDPath();
            if (!Tools.isEmpty(path)) {
                return path + File.separator;
            }
        }

        if (context != null) {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

}
