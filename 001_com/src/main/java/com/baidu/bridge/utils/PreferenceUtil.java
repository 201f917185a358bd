/*
 * Stores login-related settings in two kinds of SharedPreferences. One global file, named from
 * PortalHelper.packageName plus ".global", holds heartbeat timing, the cached login user and a
 * signed "data" entry; one file per account holds update timestamps. User records also go to a
 * database through UserDao, which keeps at most five. When the class loads, the static fields are
 * set in order and then the static block runs verifyLoginData, which may leave an AES-encrypted
 * result in cachedData. Loading the class therefore needs BridgeApplication.instance to exist.
 */
package com.baidu.bridge.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.appinfo.PortalHelper;
import com.baidu.bridge.crypto.AesUtils;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.UpdateTime;
import com.baidu.bridge.entity.User;

import java.io.IOException;
import java.io.StringReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PreferenceUtil {
    private static final String PREF_NAME = PortalHelper.packageName + ".global";
    private static SharedPreferences prefs = BridgeApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    private static UserDao userDao = UserDao.getInstance();
    /**
     * Derived from the device id inside verifyLoginData; stays null until then.
     */
    private static byte[] keyBytes = null;
    /**
     * After verification, holds the hex AES output of either the verified payload or "".
     */
    private static String cachedData = "";

    static { // Load data only when this class is first load
        initData();
    }

    /**
     * 获取心跳包时间间隔
     */
    public static int getSignInterval() {
        // Capped at 300, with 300 as the default: a stored 600 reads as 300 and a stored 120 reads
        // as 120.
        return Math.min(prefs.getInt("sign_interval", 300), 300);
    }

    /**
     * 获取最后一次更新好友、群、用户信息的时间
     *
     * @param account 主账号
     */
    public static UpdateTime getUpdateTime(String account) {
        // Each timestamp is -1 when absent, which marks that item as never updated.
        UpdateTime time = new UpdateTime();
        time.queryUserTime = getUserPrefs(account).getLong("timestamp_user", -1);
        time.getFriendTime = getUserPrefs(account).getLong("timestamp_friend", -1);
        time.getTeamTime = getUserPrefs(account).getLong("timestamp_team", -1);
        time.getBlockTime = getUserPrefs(account).getLong("timestamp_block", -1);
        time.getGroupTime = getUserPrefs(account).getLong("timestamp_group", -1);
        return time;
    }

    /**
     * 缓存当前登录的用户信息
     *
     * @param user 用户信息
     */
    public static void saveUser(User user) {
        // commit writes synchronously. clearUser removes the same four keys.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cache_user_account", user.account);
        editor.putString("cache_user_password", user.password);
        editor.putBoolean("cache_user_isremember", user.isRememberPassword);
        editor.putBoolean("cache_user_ishide", user.isHide);
        editor.commit();
    }

    /**
     * 保存心跳包配置参数
     */
    public static void saveHeartbeatConfig(String hbConfig, int interval) {
        // The default of 30 is kept, and the interval argument is saved unchanged, when the config
        // is empty or has no heartbeat tag.
        int echo_timeout = 30;
        if (StringUtils.isNotEmpty(hbConfig)) {
            Logger.debug("PreferenceUtil",
                    "ts config from server: " + new String(hbConfig));
            XmlPullParser parser = Xml.newPullParser();
            StringReader reader = new StringReader(hbConfig);
            try {
                parser.setInput(reader);
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("heartbeat".equals(parser.getName())) {
                                // Example: echo_timeout="10" and sign_interval="25" become 20 and
                                // 25, since 25 > 20. Values "40" and "40" become 40 and 85. A
                                // missing attribute makes Integer.valueOf throw
                                // NumberFormatException, which neither catch handles, so nothing
                                // is saved.
                                echo_timeout = Integer.valueOf(parser
                                        .getAttributeValue(null, "echo_timeout"));
                                if (echo_timeout <= 20) {
                                    echo_timeout = 20;
                                }
                                interval = Integer.valueOf(parser
                                        .getAttributeValue(null, "sign_interval"));
                                if (interval <= echo_timeout) {
                                    interval = echo_timeout + 45;
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                Logger.error("PreferenceUtil", "", e);
            } catch (IOException e) {
                Logger.error("PreferenceUtil", "", e);
            }
        }
        // Runs after an XML or IO error too, saving whatever values were reached. getSignInterval
        // later caps the interval at 300.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sign_interval", interval);
        editor.putInt("echo_timeout", echo_timeout);
        editor.commit();

        Logger.info("PreferenceUtil", "set keep_live=" + interval
                + " echo_timeout=" + echo_timeout);
    }

    /**
     * 为当前登录账号保存时间戳
     */
    public static void saveTimestamp(String key, long timeStamp) {

        // Needs a logged-in user from UserManager; the key is written to that account's own file.
        getUserPrefs(UserManager.getInstance().getUser().account)
                .edit().putLong(key, timeStamp).commit();
    }

    public static int getEchoTimeout() {
        // The default of 30 matches the default in saveHeartbeatConfig.
        return prefs.getInt("echo_timeout", 30);
    }

    /**
     * 不同的账号，登录后都有不同的配置文件
     *
     * @param account 登录时账号
     * @return 指定账号的配置文件
     */
    public static SharedPreferences getUserPrefs(String account) {
        // The account string is used directly as the file name, giving each account a separate
        // file.
        return BridgeApplication.instance.getSharedPreferences(account, Context.MODE_PRIVATE);
    }

    /**
     * 将用户信息保存到数据库
     */
    public static void saveUserToDb(User user) {
        userDao.replace2(user);
    }

    public static void clearUser() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("cache_user_account");
        editor.remove("cache_user_password");
        editor.remove("cache_user_isremember");
        editor.remove("cache_user_ishide");
        editor.commit();
    }

    /**
     * 更新数据库中用户状态：如密码、是否记住密码、隐身等
     *
     * @param user 用户信息
     */
    public static void updateUser(User user) {
        // Looks the user up by getIMID64. When no record exists, the given object is inserted.
        // Otherwise only the listed fields are copied onto the stored record, so its other columns
        // are kept.
        User user2 = userDao.findById(user.getIMID64());
        if (user2 == null) {
            userDao.insert2(user);
        } else {
            user2.account = user.account;
            user2.password = user.password;
            user2.userStatus = user.userStatus;
            user2.imid = user.imid;
            user2.subid = user.subid;
            user2.isRememberPassword = user.isRememberPassword;
            user2.isHide = user.isHide;
            user2.lastLoginTime = user.lastLoginTime;
            user2.sessionId = user.sessionId;
            user2.versionType = user.versionType;
            userDao.replace2(user2);
        }

        // 数据库中只保留5条登录过的用户信息
        if (userDao.getCount() > 5) {
            userDao.deleteOldest();
        }

        Logger.debug("PreferenceUtil", "");
    }

    public static LinkedList getAllUsers() {
        return userDao.getAccounts();
    }

    private static void initData() {
        // Runs once, from the static block.
        verifyLoginData();
    }

    // format: data+deviceid:signature
    private static boolean verifyLoginData() {
        // The expected form is payload+deviceid:signaturehex. For "abc+123:0f", basedata is
        // "abc+123", signdata is "0f", deviceid is "123" and data is "abc". The signature covers
        // the whole basedata, device id included.
        String data = prefs.getString("data", "");
        if (StringUtils.isNotEmpty(data)) {
            try {
                String basedata;
                String deviceid;
                String signdata;
                int index = data.indexOf(":");
                // index > 0 means a missing colon, or one at position 0, skips verification.
                if (index > 0) {
                    basedata = data.substring(0, index);
                    signdata = data.substring(index + 1).trim();
                    KeyFactory keyFactory = KeyFactory.getInstance("DSA");

                    StringBuffer sbf = new StringBuffer();
                    sbf.append("").append("").append("")
                            .append("").append("").append("")
                            .append("").append("").append("")
                            .append("").append("").append("").append("");

                    PublicKey pub = keyFactory
                            .generatePublic(new X509EncodedKeySpec(AesUtils
                                    .hexToBytes(sbf.toString())));
                    Signature sig = Signature.getInstance(pub.getAlgorithm());
                    sig.initVerify(pub);
                    sig.update(basedata.getBytes(), 0, basedata.getBytes().length);
                    deviceid = basedata
                            .substring(basedata.indexOf("+") + 1);
                    // Without a "+", substring(0, -1) throws; the catch below prints it, and the
                    // finally block then runs.
                    data = basedata.substring(0, basedata.indexOf("+"));
                    // The key comes from the current device id, so it is available for both
                    // outcomes below.
                    keyBytes = AesUtils.deriveAesKey(MobileUtil2.getDeviceId().getBytes());
                    // The signature must verify and the embedded device id must match this device;
                    // otherwise cachedData becomes the encryption of "".
                    if (sig.verify(AesUtils.hexToBytes(signdata))
                            && deviceid.equals(MobileUtil2.getDeviceId())) {
                        cachedData = AesUtils.encryptHex(keyBytes, data);
                    } else {
                        cachedData = AesUtils.encryptHex(keyBytes, "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Ensures cachedData is not left empty after an exception. A second failure here
                // is only printed.
                if (!StringUtils.isNotEmpty(cachedData)) {
                    try {
                        cachedData = AesUtils.encryptHex(keyBytes, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

}
