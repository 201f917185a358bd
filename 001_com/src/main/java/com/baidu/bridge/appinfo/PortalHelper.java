/*
 * Static portal state plus two lookups: a login check that maps the saved account to a numeric
 * state code, and a version lookup. The static initializer reads the running package name from the
 * application singleton when the class loads. The login check also updates the application status
 * and the current user as side effects.
 */
package com.baidu.bridge.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.utils.AccountValidator;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.MobileUtil2;

/**
 * 门户相关的工具类
 */
public class PortalHelper {
	public static int loginStatus;

	public static boolean debugMode;

	public static String appVersion;
	public static String token;
	public static String channelId;

	/**
	 * 当前小助手的包名
	 */
	public static String packageName = "com.baidu.brige";
	public static boolean isBridgeApp = false; //是否是原生小助手

    public static int portalState;

    static{
		packageName = BridgeApplication.getInstance().getPackageName();
		// isBridgeApp is true only when the running package is exactly com.baidu.bridge, and
		// packageName's field default is overwritten here.
		isBridgeApp = "com.baidu.bridge".equals(BridgeApplication.getInstance().getPackageName());
    }

	/**
	 * 检查登陆状态
	 * @return 100：已登录，101：记住密码但未登录，102：未登录，103：没有商桥账号，104：账号无效
	 */
	public static final int checkLoginState(Context context){

		boolean accountIsVail = AccountValidator.getInstance().isValid(context);
        // Validity is checked first, so an invalid account returns 104 even when a saved user
        // exists.
        if(!accountIsVail){
            return 104;
        }
        User user = UserDao.getInstance().getLastLoginUser();

        if(user == null){
            Logger.info("PORTAL", "当前没有商桥账号...");
            return 103;
        } else if(user != null && user.isLogin == 1 && ClientBus.getInstance().isLoggedIn()){
            Logger.info("PORTAL", "商桥账号：" + user.account + " 已登录");
            BridgeApplication.appStatus = 131079;
            UserManager.getInstance().setUser(user);
            return 100;
        }else {
            BridgeApplication.appStatus = 131080;
            // isLogin of 2 always yields 102 without looking at the remembered password; any other
            // value gives 101 when the password is remembered, which also sets userStatus to 1.
            if( user.isLogin != 2 ){
                if(user.isRememberPassword){
                    user.userStatus = 1;
                    return 101;
                }else{
                    return 102;
                }
            }
            return 102;
        }
	}

	/**
	 * 获取BridgeVersion
	 * @param context
	 * @return
	 */
	public static final String getBridgeVersion(Context context){
		String pkgName = context.getPackageName();
		String version = null;

		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = packageManager.getApplicationInfo(pkgName,PackageManager.GET_META_DATA);
			version = appInfo.metaData.getString("OPEN_BRIDGE_VERSION");
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn("PORTAL",e.toString());
		}

		// The cached version name is used when the package is not found or the metadata key holds
		// no text.
		if(TextUtils.isEmpty(version)){
			version = MobileUtil2.getCachedVersionName();
		}
		return version;
	}
}
