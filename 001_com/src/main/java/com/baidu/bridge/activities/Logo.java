/*
 * Splash screen. On create it registers push if that has not happened yet, then routes on the code
 * from PortalHelper.checkLoginState. Code 100 opens the main tab directly. Codes 102 to 104 open
 * the main tab or the login page depending on the last saved user. All three of these also check
 * whether the tutorial should open. Code 101 tries an auto-login with the last user and posts
 * LogoStartRunnable after splashDelay; any other code does nothing.
 */
package com.baidu.bridge.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.appinfo.PortalHelper;
import com.baidu.bridge.push.PushManager;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.SpUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * LOGO画面 打开的时候尝试自动登录
 */
public class Logo extends BaseActivity {

	/**
	 * Wait in milliseconds before LogoStartRunnable runs in the 101 case.
	 */
	protected static int splashDelay = 3000; // ms
	Dialog dialog = null;

	private Handler handler = new Handler();

	/**
	 * 尝试自动登录
	 *
	 * @param user
	 *            要登录的用户
	 */
	private void autoLogin(User user) {
        //用户记住密码且登录状态和应用状态允许时，自动登录
		if (user != null && user.isLogin != 2 && user.isRememberPassword && BridgeApplication.loginState != 131079) {
			// The login starts only for a non-null user who remembered the password, with isLogin
			// not 2 and BridgeApplication.loginState not 131079. In every other case the splash
			// just waits for the delayed runnable.
			user.userStatus = 1;
			//autoLogin
			LoginLogic.getInstance().startLogin(user);

		}
	}

	/**
	 * 根据Portal检查用户的登录状态 并分别进入不同的页面
	 *
	 */
	private void dispatchByStartupState() {

		switch (PortalHelper.checkLoginState(this)) {
		case 100:
			goToMain();
			checkNewUserTutorial();
			break;
		case 101:
			autoLogin(UserDao.getInstance().getLastLoginUser());
			handler.postDelayed(new LogoStartRunnable(this), splashDelay);
			Logger.debug("Logo", "Logo页面打开，尝试登录，3秒后进入Main");
			break;
		case 102:
			goToMainOrLogin();
			checkNewUserTutorial();
			break;
		case 103:
			goToMainOrLogin();
			checkNewUserTutorial();
			break;
		case 104:
			goToMainOrLogin();
			checkNewUserTutorial();
			break;
		default:
			break;
		}
	}

	final void goToMain() {
        Intent intent = new Intent(Logo.this, MainTabActivity.class);

        // A launch from a notification passes the bid extra (0 when missing) and the notify flag
        // on to the main tab.
        if (getIntent().getBooleanExtra("notify", false)) {
            long bid = getIntent().getLongExtra("bid", 0L);
            intent.putExtra("bid",bid);
            intent.putExtra("notify", true);
            Logger.info("Logo", "page jump from notificaiton LOGO --> Main [bid =" +bid +"]");
        }

        startActivity(intent);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
	}

	/**
	 * 有上次登录的用户且记住了密码，则进入Main；否则进入登录页面
	 */
	private void goToMainOrLogin() {
		User user = UserDao.getInstance().getLastLoginUser();
		// Uses the same user checks as autoLogin but not the loginState check. The user is handed
		// to UserManager, and no login is started here.
		if (user != null && user.isLogin != 2 && user.isRememberPassword) {

			UserManager.getInstance().setUser(user);
			Intent main = new Intent(Logo.this, MainTabActivity.class);
			startActivity(main);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		} else {
			Intent loginpage = new Intent(Logo.this, LoginActivity.class);
			startActivity(loginpage);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		}
	}

	/**
	 * 检查是否新用户第一次使用该版本
	 */
	final void checkNewUserTutorial() {
		String pkName = this.getPackageName();
		int versionCode = 0;
		// A value of -1 means no version has been stored yet.
		int temp = SpUtil.getInt2("cacheMaxVersion", -1);

		try {
			// The stored value is overwritten with the current versionCode, but the comparison
			// uses the old value. For example, stored 5 with installed 6 shows the tutorial once,
			// and the next launch reads 6 and skips it. If the lookup fails, versionCode stays 0,
			// so the tutorial shows only when nothing was stored.
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(pkName, 16384);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
			if (versionCode != -1) {
				SpUtil.putInt("cacheMaxVersion", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (temp < versionCode) {
			startActivity(new Intent(this, NewUserTutorialsActivity.class));
		}
	}

	@Override
	protected void prepare(Context base) {
	}

	@Override
	protected void refresh(Context base) {
	}

	@Override
	protected void release(Context base) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.logo;
	}

	@Override
	protected Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The push message extra is only logged here.
		MiPushMessage miuiPushMessage = (MiPushMessage)getIntent().getSerializableExtra("key_message");

		if(miuiPushMessage != null ) {
			Logger.error("Logo", miuiPushMessage.toString());
		}

		/**
		 * 推送如果未曾注册过，则注册
		 */
		PushManager pushManager = PushManager.getInstance();

		if(!pushManager.isRegistered(this)) {
			pushManager.register(this);
		}

		// Routing runs after push registration has been checked.
		dispatchByStartupState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
