/*
 * Entry points for a host app to query and drive the bridge account login, report sent chat
 * messages to the UI, and register notification and chat extra-action settings. checkLogin
 * inspects the last stored user and the client bus to pick one of the PORTAL_ codes. A caller can
 * then start a fresh login with credentials, or an auto-login from the last user. All state here
 * is static: the static initializer fills the package fields from the running application, and the
 * push settings and extra URL are held in static fields set by the register methods.
 */
package com.baidu.bridge.open;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.common.UsersDBUtil;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.utils.AccountValidator;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.MobileUtil2;

public class OpenBridgeController {
    /**
     * Result codes returned by checkLogin; PORTAL_NET_ERROR is returned when the network
     * availability check reports false.
     */
    public static final int PORTAL_LOGINED = 100;
    public static final int PORTAL_AUTO_LOGIN_READY = 101;
    public static final int PORTAL_AUTO_LOGIN_BLOCKED = 102;
    public static final int PORTAL_NO_VALID_USER = 103; //没有商桥账户信息
    public static final int PORTAL_NET_ERROR = 104;
    /**
     * Manifest meta-data key that getImVersion reads before falling back to the app's version
     * name.
     */
    public static final String META_IM_VER = "OPEN_BRIDGE_VERSION";
    public static String sPackageName = "com.baidu.brige";
    public static boolean sUseBaiduMtj = false;

    /**
     * Set together by registerNotification, which also sets sExternalPush to true; nothing in this
     * class resets them.
     */
    public static int sPushId;
    public static String sPushClassPath;
    public static int sPushIconRes;
    public static String sPushTitle;
    public static String sExtraUrl;
    public static boolean sExternalPush;


    static {
        // Overrides the field initializer with the running application's package name;
        // sUseBaiduMtj is true only when that name is exactly com.baidu.bridge.
        sPackageName = BridgeApplication.getInstance().getPackageName();
        sUseBaiduMtj = "com.baidu.bridge".equals(BridgeApplication.getInstance().getPackageName());
    }

    public static final String TAG = "PORTAL";

    /**
     * @return PORTAL_LOGINED 形象库登录,PORTAL_NO_VALID_USER没有商桥账户信息,PORTAL_AUTO_LOGIN_READY自动重连通过,PORTAL_AUTO_LOGIN_BLOCKED自动重连拦截
     */
    public static final int checkLogin ( Context context ) {
        // The user check runs only when the validator reports the network available. A last user
        // counts as PORTAL_LOGINED only when its isLogin is 1 and the client bus also reports
        // logged in. Otherwise the user may auto-login when isLogin is not 2 and the password was
        // remembered. Example: isLogin 0, remembered password and a bus not logged in gives
        // PORTAL_AUTO_LOGIN_READY.
        int result;

        boolean netErr = AccountValidator.getInstance().isNetworkAvailable(context);
        if (netErr) {
            User user = UsersDBUtil.getInstance().getLastUser();
            if (user == null) {
                LogUtil.d(TAG, "当前没有商桥账号...");
                result = PORTAL_NO_VALID_USER;
            } else {
                if (user != null && user.isLogin == 1 && ClientBus.getInstance().isLoggedIn()) {
                    LogUtil.d(TAG, "商桥账号：" + user.account + " 已登录");
                    // Besides the result, this branch records the user as the current one in
                    // AccountUtil and sets the application status.
                    BridgeApplication.appStatus = 131079;
                    AccountUtil.getInstance().setNowUser(user);
                    result = PORTAL_LOGINED;
                } else {
                    BridgeApplication.appStatus = 131080; //等待登录
                    if (user.isLogin != 2 && user.isRememberPassword) {
                        // Marks the stored user object as attempting login, the same status that
                        // startLogin and startAutoLogin set.
                        user.userStatus = 1;
                        result = PORTAL_AUTO_LOGIN_READY;
                    } else {
                        result = PORTAL_AUTO_LOGIN_BLOCKED;
                    }
                }
            }
        } else {
            result = PORTAL_NET_ERROR;
        }
        return result;
    }

    public static final void startLogin ( String name, String psw, boolean isRemember ) {
        // Builds a fresh User rather than reusing a stored one. It clears the verification code
        // and hidden flag, and it forces LoginLogic to refresh and reset its state before
        // starting, so the state of a previous attempt does not carry over.
        User user = new User(name, psw);
        user.isRememberPassword = isRemember;
        user.isHide = false;
        user.vCode = "";
        user.userStatus = 1; //尝试登录
        LoginLogic.forceRefresh = true;
        LoginLogic.getInstance().resetLoginState();
        LoginLogic.getInstance().startLogin(user);
    }

    public static final void startLogin ( String name, String psw ) {
        // Same as the three-argument form, with the password remembered.
        startLogin(name, psw, true);
    }

    public static final void startLoginOut ( Context context ) {
        LoginLogic.getInstance().logout();
    }

    public static final void startAutoLogin ( ) {
        // Reuses the last user from AccountUtil as it is, without the LoginLogic reset that
        // startLogin does; a last user must exist, since it is used without a null check.
        User user = AccountUtil.getInstance().getLastUser();
        user.userStatus = 1;
        LoginLogic.getInstance().startLogin(user);
    }
    
    public static final String getImVersion ( Context context ) {
      // Returns the OPEN_BRIDGE_VERSION meta-data value; when it is absent or empty, or the
      // package lookup fails, falls back to MobileUtil2's version name.
      String result = null;
      String packname = context.getPackageName();
      try {
          ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packname, PackageManager.GET_META_DATA);
          if (appInfo.metaData != null) {
              result = appInfo.metaData.getString(META_IM_VER);
          }
      } catch (PackageManager.NameNotFoundException e) {
          LogUtil.e(TAG, e.toString());
      }
      if (TextUtils.isEmpty(result)) {
          result = MobileUtil2.getVersionName();
          
      }
      return result;
    }
  public static void appendSentMsg(String msg) {
    // Posts the text to the UI event bus under code 4122; appendSentMsgFromList uses 4123 with a
    // Bundle carrying content and chatImid.
    UIEvent.getInstance().notifications(4122, msg);
  }

  public static void appendSentMsgFromList(String msg, long chatImid){
      Bundle bundle = new Bundle();
      bundle.putString("content", msg);
      bundle.putLong("chatImid", chatImid);
      UIEvent.getInstance().notifications(4123, bundle);
  }

  public static void registerChatExtraActionUri(String extraUrl) {
    sExtraUrl = extraUrl;
  }

  public static void registerNotification(int id, String classPath, int drawable, String title) {
    sPushId = id;
    sPushClassPath = classPath;
    sPushIconRes = drawable;
    sPushTitle = title;
    sExternalPush = true;
  }

  public static  String  getCurrentBridgeUserName(){
        // Returns an empty string when no current user is set, otherwise that user's account.
        String result = "";
        User user = AccountUtil.getInstance().getNowUser();
        if(user!=null){
            result = user.getAccount();
        }

        return result;
  }

}
