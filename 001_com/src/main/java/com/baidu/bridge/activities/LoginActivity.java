/*
 * Drives the login screen. onCreate binds the views and fills in the last saved account. The
 * remember-password choice is kept as a Boolean in the check image's tag, and its icon always
 * shows the same state. A click on the login button runs doLogin: it checks the fields, saves the
 * user through LoginLogic, locks the inputs, starts an optional loading animation and hands the
 * user to LoginLogic.startLogin. The history arrow opens a popup list of accounts from UserDao,
 * and picking an entry fills both fields the same way onCreate does. Touches and popups are
 * scheduled on the LoginHandler, which BaseActivity also gets through getHandler.
 */
package com.baidu.bridge.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.AccountValidator;
import com.baidu.bridge.utils.DensityUtil;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.view.CustomAlertDialog;
import com.baidu.bridge.view.component.JumpingBeansBuilder;
import com.baidu.bridge.view.component.JumpingBeansController;

import java.util.LinkedList;

/**
 * 登录页面 显示账号输入框、密码输入框
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	/**
	 * Account entry; its text goes through fixColon before it is saved or looked up.
	 */
	EditText usernameEdit;
	EditText passwordEdit;

	/**
	 * 记住密码的组件 tag 记录状态: true 记住密码, false 忽略
	 */
	ImageView rememberCheckImage;

	/**
	 * 登录页面的滚动容器
	 */
	ScrollView scrollView;

	/**
	 * 输入框所在父容器 用于接收touch事件
	 */
	private LinearLayout inputLayout;

	/**
	 * Opens the account history popup; onCreate hides it when UserDao has no stored accounts, and
	 * lockInputs disables it while a login runs.
	 */
	ImageView moreUserImage;

	/**
	 * 输入用户名文本框的layout
	 */
	LinearLayout userNameLayout;

	/**
	 * 登录按钮
	 */
	private TextView loginButton;

	/**
	 * Clears only the password; it starts hidden and is hidden again after an account is picked
	 * from the history list.
	 */
	View deletePasswordButton;

	/**
	 * Clears the username and also unchecks remember-password; onCreate shows it only when a last
	 * user exists.
	 */
	View deleteUsernameButton;

	/**
	 * Opens a single-button dialog that cannot be cancelled and explains where to change the
	 * password.
	 */
	private View forgetPasswordView;
	
	/**
	 * 账号管理类
	 */
	private LoginLogic accountManager = LoginLogic.getInstance();

	/**
	 * 账号列表
	 */
	private ListView accountListView;

	/**
	 * 账号列表的适配器
	 */
	private AccountAdapter accountAdapter;

	/**
	 * 账号列表弹出框
	 */
	PopupWindow accountPopup;

	/**
	 * 正在登录的提示
	 */
	private JumpingBeansController loadingDialog;

    /**
     * Runs the delayed tasks: the popup is shown 120 ms after the request and focus work runs 100
     * ms after a touch.
     */
    private Handler handler = new LoginHandler(this);

	/**
	 * BaseActivity lifecycle hooks; this screen does no work in them.
	 */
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
		return R.layout.rigel_layout_login;
	}

	@Override
	protected Handler getHandler() {
		return handler;
	}

    /**
     * 把账号中的全角冒号统一成半角":"
     *
     * @param account 账号
     * @return 替换后的账号
     */
    String fixColon(String account) {
        // Turns full-width colons into ASCII, e.g. "a：b" becomes "a:b". Null and colon-free input
        // come back unchanged, so saving and lookup use one spelling.
        if (account != null && account.contains("：")) {
            return account.replace("：", ":");
        }

        return account;
    }


	/**
	 * @param tag
	 *            为 -16777215 时不重置按钮文字
	 */
	void resetLoginButton(int tag) {
		loginButton.setEnabled(true);
		// When tag is -16777215 the button keeps its current text; any other value, such as the 0
		// from onItemClick, restores "登录". The padding reset undoes the bottom padding that
		// doLogin adds for the animation.
		if (tag != -16777215) {
			loginButton.setText("登录");
		}
		loginButton.setPadding(0, 0, 0, 0);
		unlockInputs();
	}

	/**
	 * 改变记住密码图标的状态
	 *
	 * @param isChecked
	 */
	void setRememberCheck(boolean isChecked) {
		if (isChecked) {
			rememberCheckImage.setImageResource(R.drawable.rigel_logo_login_check);
		} else {
			rememberCheckImage.setImageResource(R.drawable.rigel_logo_login_uncheck);
		}
	}

	/**
	 * 跳转到主画面
	 */
	final void goToMainTab() {
		Intent mainpage = new Intent(LoginActivity.this, MainTabActivity.class);
		startActivity(mainpage);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	/**
	 * 校验用户输入是否合法 有一项不合法 即返回false
	 *
	 * @return
	 */
	private boolean validateInput() {
		// The username is checked first, so at most one toast appears even when both fields are
		// empty.
		if (usernameEdit.getText().length() == 0) {
			Toast.makeText(this, "用户名或者密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (passwordEdit.getText().length() == 0) {
			Toast.makeText(this, "用户名或者密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 登录 1：保存用户名和密码 2：开始登录
	 */
	private void doLogin() {
		if (validateInput()) {
			User user = new User();
			// Every setTag in this class stores a Boolean, so this cast matches what the click
			// handlers and onCreate wrote.
			user.isRememberPassword = (Boolean) rememberCheckImage.getTag();

			if (!(usernameEdit.getText().length() == 0 || passwordEdit.getText().length() == 0)) {

				user.account = fixColon(usernameEdit.getText().toString());
				user.password = passwordEdit.getText().toString();
				user.isHide =false;

				// The user is saved with isHide false before the login flags are set and
				// startLogin is called.
				accountManager.saveUser(user);
			}

			loginButton.setText("登录中...");
			lockInputs();
			// 1、系统版本 >= 11 时显示登录动画
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// On API 11 and later the button text animates. The extra bottom padding is a
				// quarter of the button height, e.g. 12 px for a 48 px button. resetLoginButton
				// removes it, and onPause resets the animation.
				loadingDialog = new JumpingBeansBuilder().with(loginButton).build();
				loginButton.setPadding(0, 0, 0, loginButton.getHeight() / 4);
			}

			// 2、拼装用户数据，准备登录
			user.userStatus = 1;

			LoginLogic.forceRefresh = true;

			//3、用户主动登录，autoLogin = true
			LoginLogic.getInstance().autoLogin = true;

			// 4、重置登录状态
			accountManager.resetLoginState();

			// 5、开始登录
			accountManager.startLogin(user);

		} else {
			//用户登录不合法，autoLogin = false；
			LoginLogic.getInstance().autoLogin = false;
		}
	}

	/**
	 * Does nothing when UserDao returns null or an empty list. The adapter, list and popup are
	 * built only on the first call and reused after that, so later calls keep the account list
	 * read the first time. The popup is 1 dp wider than inputLayout and is shown 120 ms later
	 * through LoginPopupShowRunnable.
	 */
	private void showAccountHistory() {
		LinkedList<String> users = UserDao.getInstance().getAccounts();

		if (users == null || users.size() < 1) {
			return;
		}
		if (accountAdapter == null) {

			accountAdapter = new AccountAdapter(this, this, users);

			accountListView = new ListView(this);
			accountListView.setDivider(null);

			accountListView.setOnItemClickListener(this);

			accountPopup = new PopupWindow(accountListView, inputLayout.getWidth() + DensityUtil.dipToPx(this, 1), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A transparent background drawable together with outside-touchable lets a touch
			// outside the list close the popup.
			accountPopup.setBackgroundDrawable(new ColorDrawable(0));
			accountPopup.setOutsideTouchable(true);
		}
		accountListView.setAdapter(accountAdapter);
		handler.postDelayed(new LoginPopupShowRunnable(this),120);
		accountPopup.setOnDismissListener(new LoginPopupDismissListener(this));
	}

	/**
	 * 登陆界面输入框不需要获取焦点
	 */
	public void lockInputs() {
		// Called from doLogin so the fields and toggles cannot change during a login;
		// unlockInputs, reached through resetLoginButton, undoes it.
		usernameEdit.setFocusable(false);
		moreUserImage.setFocusable(false);
		moreUserImage.setFocusableInTouchMode(false);
		moreUserImage.setEnabled(false);
		rememberCheckImage.setFocusable(false);
		rememberCheckImage.setEnabled(false);
		passwordEdit.setFocusable(false);
	}

	public void unlockInputs() {
		// setFocusable(false) also clears focusable-in-touch-mode, so both flags must be restored
		// for the text fields to take focus on touch again.
		usernameEdit.setFocusable(true);
		usernameEdit.setFocusableInTouchMode(true);
		moreUserImage.setFocusable(true);
		moreUserImage.setFocusableInTouchMode(true);
		moreUserImage.setEnabled(true);
		rememberCheckImage.setFocusable(true);
		rememberCheckImage.setEnabled(true);
		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
	}

	@Override
	public void onClick(View v) {
		// Every click logs the validator result and hides the soft keyboard before the clicked
		// view is handled.
		Logger.error("", "" + AccountValidator.getInstance().validate(LoginActivity.this));
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View decorView = getWindow().peekDecorView();
		if (null != decorView) {
			imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}

		Boolean tempBoolean = false;

		if (loginButton == v) { // 登录
			doLogin();
		} else if (rememberCheckImage == v) { // 点击记住密码
			// The tag and the icon are flipped together; doLogin reads the tag, not the icon.
			tempBoolean = (Boolean) rememberCheckImage.getTag();
			if (tempBoolean) {
				rememberCheckImage.setTag(false);
				setRememberCheck(false);
			} else {
				rememberCheckImage.setTag(true);
				setRememberCheck(true);
			}
		} else if (moreUserImage == v) {
			showAccountHistory();
		} else if (deleteUsernameButton == v) { // 删除用户名
			usernameEdit.setText("");
			rememberCheckImage.setTag(false);
			setRememberCheck(false);

		} else if (deletePasswordButton == v) { // 删除密码
			passwordEdit.setText("");
		} else if (forgetPasswordView == v) { //忘记密码
			// Calling show inside try prints any exception instead of letting it escape the click
			// handler.
			Dialog alert = new CustomAlertDialog.Builder(this).setTitle("忘记密码").setMessage("1. 如果您登录的是主账号，请到百度推广后台（www2.baidu.com）修改密码；\n2. 如果您登录的是子账号，请通过主账号修改密码。")
					.setSingleButton(true).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									dialogInterface.dismiss();
								}
							}
					).setCancelable(false).create();
			try {
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginButton = (TextView) findViewById(R.id.btn_login);
		usernameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		rememberCheckImage = (ImageView) findViewById(R.id.login_img_check);
		scrollView = (ScrollView) findViewById(R.id.layout_login_scroll);
		inputLayout = (LinearLayout) findViewById(R.id.layout_login_input);
		moreUserImage = (ImageView) findViewById(R.id.img_more_user);
		userNameLayout = (LinearLayout) findViewById(R.id.layout_user_name);
		deletePasswordButton = findViewById(R.id.delete_psw);
		deleteUsernameButton = findViewById(R.id.delete_usename);
		forgetPasswordView = findViewById(R.id.forget);

		deletePasswordButton.setVisibility(View.GONE);
		deleteUsernameButton.setVisibility(View.GONE);

		// The tag must hold a Boolean before any click handler or doLogin casts it.
		rememberCheckImage.setTag(false);
		setRememberCheck(false);

		loginButton.setOnClickListener(this);
		rememberCheckImage.setOnClickListener(this);
		inputLayout.setOnTouchListener(this);
		passwordEdit.setOnTouchListener(this);
		moreUserImage.setOnClickListener(this);
		usernameEdit.setOnTouchListener(this);
		deletePasswordButton.setOnClickListener(this);
		deleteUsernameButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		User lastUser =  UserDao.getInstance().getLastLoginUser();

		// With a last user, the account is always filled, but the password only if that user chose
		// to remember it. With no last user, remember-password starts checked.
		if (lastUser != null) {
			usernameEdit.setText(lastUser.getAccount());
			deleteUsernameButton.setVisibility(View.VISIBLE);
			if(lastUser.isRememberPassword) {
				passwordEdit.setText(lastUser.getPassword());
				rememberCheckImage.setTag(true);
				setRememberCheck(true);
			} else {
				passwordEdit.setText("");
				rememberCheckImage.setTag(false);
				setRememberCheck(false);
			}
		} else {
			rememberCheckImage.setTag(true);
			setRememberCheck(true);
		}

		usernameEdit.addTextChangedListener(new UsernameWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordWatcher(this));
		usernameEdit.setOnFocusChangeListener(new LoginAccountFocusListener(this));
		passwordEdit.setOnFocusChangeListener(new LoginPasswordFocusListener(this));

		// Hides the history arrow when no account is stored.
		if (UserDao.getInstance().getAccounts().size() <= 0) {
			moreUserImage.setVisibility(View.GONE);
		}
	}

	// 账号列表
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The popup closes first. The account is read by list position, and a failed read is only
		// logged and leaves the fields as they were.
		String tempName = null;
		accountPopup.dismiss();
		try {
			tempName = (String) accountAdapter.accounts.get(arg2);
		} catch (Exception e) {
			Logger.error("LoginActivity", e.toString());

		}
		if (tempName != null) {

            // The name is normalized before findByAccount so it matches the spelling saveUser
            // stored.
            tempName = fixColon(tempName);

			User user = UserDao.getInstance().findByAccount(tempName);

			usernameEdit.setText(tempName);

			if (user != null && user.isRememberPassword) {
				passwordEdit.setText(user.password);
				rememberCheckImage.setTag(true);
				setRememberCheck(true);
			} else {
				passwordEdit.setText("");
				rememberCheckImage.setTag(false);
				setRememberCheck(false);
			}

			// Passing 0 restores the button label and unlocks the inputs, in case a login was
			// under way.
			resetLoginButton(0);

			deletePasswordButton.setVisibility(View.GONE);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back sets LoginLogic.needVCode to false, logs, and disconnects ClientBus; normal back
		// handling then continues through super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginLogic.needVCode = false;
			Logger.info("LoginActivity", "点击Back键，退出应用！");
			NetworkService.writeLog("LoginActivity点击Back键，退出应用！");
			ClientBus.getInstance().disconnect(getApplicationContext());
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// loadingDialog stays null until a login starts on API 11 or later; otherwise the
		// animation is reset when the screen pauses.
		if (loadingDialog != null) {
			loadingDialog.reset();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the view handle the touch normally, and the focus work runs 100 ms
		// later.
		handler.postDelayed(new LoginFocusRunnable(this, v), 100);
		return false;
	}
}
