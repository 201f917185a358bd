/*
 * Gathers device and app facts for the rest of the program: the app's version name, an MD5-based
 * device identifier, the fields of Build, and storage and screen state. getImei builds its value
 * from buildDeviceId. buildDeviceId hashes the telephony device id, the Android ID and sometimes
 * the line number through digestHex and toHexString. Methods that read BridgeApplication.instance
 * directly need that instance to exist before they run; the others take a Context. Short wrappers
 * such as getVersionName() and getSoftwareUUID forward to the methods that do the work.
 */
package com.baidu.bridge.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.bridge.BridgeApplication;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MobileUtil2 {

    private static String packageName = null;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; public and non-final, so other code can read or change
     * it.
     */
    public static int cacheSize = 20 * 1024 * 1024;
    private static String versionName = null;
    /**
     * Filled together with versionName by loadPackageInfo.
     */
    private static int versionCode;

    /**
     * The lookup runs on first use. If it fails, versionName stays null, so each later call
     * retries the lookup and may still return null.
     */
    public static String getCachedVersionName() {
        if (versionName == null) {
            loadPackageInfo();
        }
        return versionName;
    }

    /**
     * Sets packageName on each call. On NameNotFoundException the cached fields keep whatever
     * values they had before.
     */
    public static void loadPackageInfo() {
        packageName = BridgeApplication.instance.getPackageName();
        try {
            PackageInfo packageInfo = BridgeApplication.instance.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);

            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Unlike the cached variant, this queries the package manager on every call. It returns ""
     * rather than null when the lookup throws, and only logs the exception.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Logger.info("MobileUtil", e.toString());
        }
        return versionName;
    }

    /**
     * Each byte is masked with 0xff so negative bytes map to 0..255, e.g. -1 becomes 255 and then
     * "ff". One-digit values get a leading zero, e.g. 10 becomes "a" and then "0a". The separator
     * follows every byte including the last, so ":" gives "ab:cd:".
     */
    private static String toHexString(byte[] bs, String separator, boolean upperCase) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bs) {
            int i = b & 0xff;
            String hexString2 = Integer.toHexString(i);
            if (upperCase) {
                hexString2 = hexString2.toUpperCase();
            }
            if (hexString2.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hexString2).append(separator);
        }

        return stringBuilder.toString();
    }

    /**
     * An MD5 digest is 16 bytes, so with the empty separator the result is always 32 hex
     * characters. A missing algorithm is rethrown unchecked.
     */
    public static String digestHex(byte[] bytes, boolean upperCase) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytes);
            byte[] digestBytes = md.digest();
            String HexString = toHexString(digestBytes, "", upperCase);
            return HexString;

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

    }

    public static String getImei(Context context) {
        String deviceId = buildDeviceId(context);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("");
        stringBuffer.append(deviceId.substring(0, deviceId.length() / 2));
        // deviceId is the 32-character hex digest, so start is 0..15. Example: if the character at
        // index 2 is 'a', start is 10 and the picked indices are 11, 19, 27 and 35 % 32 = 3. The
        // output is the first 16 characters, then those 4, then the last 16: 36 characters,
        // uppercased.
        int start = Integer.parseInt(Character.toString(deviceId.charAt(2)), 16);

        for (int i = 0; i < 4; i++) {
            stringBuffer.append(deviceId.charAt((start + i * 8 + 1) % deviceId.length()));
        }

        stringBuffer.append(deviceId.substring(deviceId.length() / 2));
        String imei = stringBuffer.toString();
        imei = imei.toUpperCase();
        Logger.verbose("MobileUtil", "imei:" + imei);
        return imei;
    }

    /**
     * String concatenation turns a null result from the telephony or settings call into the text
     * "null", so a missing id still adds text to the hash input.
     */
    private static String buildDeviceId(Context context) {
        String uniqueId = "";
        String deviceId = "";
        String androidId = "";
        String tel = "";

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            deviceId = deviceId + tm.getDeviceId();
            // The line number is added only when the device id equals this all-zero string.
            if ("000000000000000".equals(deviceId)) {
                tel = tel + tm.getLine1Number();
            }
        }
        androidId = androidId + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        uniqueId = deviceId + androidId + tel;
        // getBytes uses the platform default charset before hashing.
        return digestHex(uniqueId.getBytes(), false);
    }

    public static boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads every declared field of Build, private ones included, and writes one "name=value" line
     * per field. A field whose value is null throws on toString, which ends the loop; the catch
     * logs it and the text built so far is returned.
     */
    public static String getBuildInfo() {
        StringBuffer sBuffer = new StringBuffer();
        try {
            Class<?> buildClass = Build.class;
            Field[] fields = buildClass.getDeclaredFields();

            for (Field field : fields) {
                field.setAccessible(true);
                sBuffer.append(field.getName() + "=" + field.get(null).toString());
                sBuffer.append("\n");
            }
        } catch (Exception e) {
            Logger.info("MobileUtil", e.toString());
        }

        return sBuffer.toString();
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) BridgeApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" whenever StringUtils.isEmpty reports the id empty. getDeviceId is called
        // twice.
        return !StringUtils.isEmpty(tm.getDeviceId()) ? tm.getDeviceId() : "";
    }

    public static String getVersionName() {
        return getCachedVersionName();
    }

    public static String getVersionInfo(Context context) {
        // The result has the form "versionName=<name>\n".
        return "versionName=" + getVersionName(context) + "\n";
    }

    public static String getMobileInfo() {
        return getBuildInfo();
    }

    public static String getSoftwareUUID(Context context) {
        return getImei(context);
    }

    public static boolean isSDCardExists() {
        return isExternalStorageMounted();
    }

    public static boolean isSDCardFull() {
        // Full means Utils.getSDCardAvailable reports less than 1024 * 1024 = 1,048,576.
        return Utils.getSDCardAvailable() < 1024 * 1024;
    }

    public static int getScreenWidthIntPx() {
        return BridgeApplication.instance.getResources().getDisplayMetrics().widthPixels;
    }
}
