/*
 * Runs the login screen. It collects a username, a password and, when the verify row is shown, a
 * 4-character verify code, and it enables the login button only once the needed fields are filled.
 * A login click builds an Account, disables the inputs behind a loading animation and hands the
 * account to the LoginController singleton. Results reach this screen through the handler given
 * back by getMessageHandler. onStart fills the form from the intent's "username" extra or the last
 * used account, and onStop saves whatever is typed. The static ignoreTextChange flag lets code
 * clear fields without the text watchers hiding the message just shown.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.controller.AccountController;
import com.baidu.bridge.controller.LoginController;
import com.baidu.bridge.manager.AppManager;
import com.baidu.bridge.model.Account;
import com.baidu.bridge.msg.status.LoginStatus;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.AccountStore;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.NetworkUtil;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.utils.UpdateThread;

/**
 * 登录界面 1.输入用户名 2.输入密码 3.抽象用户为数据对象
 * 
 */
public class Login extends BaseActivity implements AdapterView.OnItemClickListener,
		TextWatcher {
	// 为 true 时清空输入框不隐藏提示信息
	static boolean ignoreTextChange = false;

	/**加载图片**/
	private ImageView loadingImage;
	/**
	 * Read again from loadingImage's drawable each time progress is shown or hidden, so start and
	 * stop act on the image's current drawable.
	 */
	private AnimationDrawable loadingAnimation;

	LinearLayout hintLayout;
	private TextView errorMessage;
	/**用户下拉列表**/
	private ListView userListView;
	AccountListAdapter userAdapter;

	EditText usernameEdit;
	EditText passwordEdit;
	private RelativeLayout passwordLayout;
	EditText verifyCodeEdit;
	RelativeLayout verifyLayout;
	ImageView verifyCodeView;
	private TextView changeVerifyView;

	private CheckBox rememberCheck;
	private ImageView dropdownButton;
	private Button loginButton;


	PopupWindow userListPopup;

	/**
	 * Blocks repeated login clicks. onLoginClick clears it and hideLoginProgress sets it back.
	 * fillAccount also reads it to tell if a login is under way.
	 */
	private boolean canLogin = true;

	LoginController loginManager = LoginController.getInstance();
	/**
	 * Given to the base class through getMessageHandler. It is created per activity and holds a
	 * reference to it.
	 */
	private Handler handler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	protected void initView(Context context) {
		usernameEdit = (EditText) findViewById(R.id.username);
		errorMessage = (TextView) findViewById(R.id.error_message);

		passwordEdit = (EditText) findViewById(R.id.passwd);

		verifyLayout = (RelativeLayout) findViewById(R.id.verifylayout);
		verifyCodeEdit = (EditText) findViewById(R.id.verifycode);
		loginButton = (Button) findViewById(R.id.loginbt);
		hintLayout = (LinearLayout) findViewById(R.id.login_hint);
		loadingImage = (ImageView) findViewById(R.id.login_loading);
		verifyCodeView = (ImageView) findViewById(R.id.verifycode_view);

		changeVerifyView = (TextView) findViewById(R.id.change_vcode);

		dropdownButton = (ImageView) findViewById(R.id.dropdownbt);

		passwordLayout = (RelativeLayout) findViewById(R.id.passwdlayout);

		rememberCheck = (CheckBox) findViewById(R.id.remember);

	}

	@Override
	protected void initData(Context context) {
	}

	@Override
	protected void initListener(Context context) {
		updateLoginButtonState();
		usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));

		passwordEdit.addTextChangedListener(this);

		verifyCodeEdit.addTextChangedListener(this);

		changeVerifyView.setOnClickListener(new VerifyCodeClickListener(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login;
	}

	@Override
	protected Handler getMessageHandler() {
		return handler;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the verify-code requirement and the typed code before exiting, so a later
			// start does not keep asking for a code.
			LoginController.needVerifyCode = false;
			verifyCodeEdit.setText("");
			LogUtil.debug("Login", "点击Back键，退出应用！");
			NetworkService.stop("Login点击Back键，退出应用！");
			// 关闭应用
			AppManager.getInstance().exitApp(this.getApplicationContext());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the typed account on every stop, with remember taken from the checkbox and
		// autoLogin forced off. A blank or whitespace-only username skips saving.
		String paramString = normalizeUsername(this.usernameEdit.getText()
				.toString());
		if ("".equals(paramString.trim()))
			return;

		String str2 = this.passwordEdit.getText().toString();
		Account localc = new Account(paramString, str2);
		localc.remember = this.rememberCheck.isChecked();
		localc.autoLogin = false;
		this.loginManager.saveAccount(localc);

	}

	@Override
	public void onStart() {
		// The network check runs first, so a no-network message can appear before the fields are
		// filled.
		checkNetwork();
		Account acc = null;
		if (getIntent() != null) {
			String username = getIntent().getStringExtra("username");
			// An account named in the intent is loaded from AccountStore. An empty or missing
			// extra falls back to the controller's last account, as does a null intent.
			if (StringUtils.isNotEmpty(username)) {
				acc = AccountStore.getAccount(username);
			} else {
				acc = this.loginManager.getLastAccount();
			}
		} else {
			acc = this.loginManager.getLastAccount();
		}
		if (acc != null && StringUtils.isNotEmpty(acc.username)) {
			LogUtil.debug("Login", "onStart :" + acc.toString());
			fillAccount(acc);
		}
		// The stored accounts are reloaded before the dropdown arrow's visibility is decided from
		// them.
		this.loginManager.loadAccounts();
		updateDropdownVisibility();
		super.onStart();
	}

	@Override
	protected void onResume() {
        LogUtil.info("Login", "UpdateThread状态::"+UpdateThread.getInstance().isAlive());
        // Starts the update thread only while it is not alive, so returning to this screen does
        // not start it a second time while it runs.
        if(UpdateThread.getInstance()!=null && !UpdateThread.getInstance().isAlive()){
			UpdateThread.getInstance().start();
		}
		
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		// A popup that is showing during a rotation is dismissed and rebuilt at the new screen
		// width minus pop_width_dif, with -2 (wrap content) height. The rebuilt popup is not shown
		// until the next dropdown click.
		if ((this.userListPopup != null) && (this.userListPopup.isShowing())) {
			this.userListPopup.dismiss();
			this.userListPopup = null;

			DisplayMetrics metrics = new DisplayMetrics();
			int defaultWidth = (int) getResources().getDimension(
					R.dimen.pop_width_dif);
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(metrics);
			this.userListPopup = new PopupWindow(userListView,
					metrics.widthPixels - defaultWidth, -2);
		}

	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
		// 验证码时不隐藏提示
		if (!ignoreTextChange && !LoginController.needVerifyCode
				&& this.hintLayout.getVisibility() != View.GONE) {
			this.hintLayout.setVisibility(View.GONE);
			this.errorMessage.setText("");
		}
		// Runs after every edit, so the button state always matches the current field lengths.
		updateLoginButtonState();
	}

	public void buttonChangeVerifyClick(View paramView) {
		loginManager.refreshVerifyCode();
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void hideKeyboard() {
		InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Each field's window token is passed
		// because the keyboard may be attached to any of the three.
		localInputMethodManager.hideSoftInputFromWindow(
				this.usernameEdit.getWindowToken(), 2);
		localInputMethodManager.hideSoftInputFromWindow(
				this.passwordEdit.getWindowToken(), 2);
		localInputMethodManager.hideSoftInputFromWindow(
				this.verifyCodeEdit.getWindowToken(), 2);
	}

	/** 判断用户名，密码和验证码不为空 */
	final void updateLoginButtonState() {
		// With the verify row visible the code must be exactly 4 characters: "abc" or "abcde"
		// leaves the button disabled. Any other visibility, such as INVISIBLE, leaves the button
		// state as it is.
		if (this.verifyLayout.getVisibility() == View.VISIBLE) {
			boolean bool = true;
			if ((this.usernameEdit.length() <= 0)
					|| (this.passwordEdit.length() <= 0)
					|| (this.verifyCodeEdit.length() != 4))
				bool = false;
			setLoginButtonEnabled(bool);
		} else if (this.verifyLayout.getVisibility() == View.GONE) {
			boolean bool = true;
			if ((this.usernameEdit.length() <= 0)
					|| (this.passwordEdit.length() <= 0))
				bool = false;
			setLoginButtonEnabled(bool);
		}
	}

	private void setLoginButtonEnabled(boolean paramBoolean) {
		// Besides the enabled flag, the background and text color are swapped, so a disabled
		// button also looks disabled.
		this.loginButton.setEnabled(paramBoolean);
		this.loginButton.setClickable(paramBoolean);
		this.loginButton.setFocusable(paramBoolean);
		if (paramBoolean) {
			this.loginButton.setBackgroundResource(R.drawable.login_bt_selector);
			this.loginButton.setTextColor(getResources().getColor(R.color.login_button));
		} else {
			this.loginButton.setBackgroundResource(R.drawable.login_button_disabled);
			this.loginButton.setTextColor(getResources().getColor(R.color.button_disabled));
		}
	}

	/**
	 * 点击登录执行的操作， 1. 隐藏键盘 2. 获取用户名，密码 3. 传递数据给服务
	 * 
	 * @param paramView
	 */

	public void onLoginClick(View paramView) {
		// A click while a login is pending returns at once. canLogin is only set back by
		// hideLoginProgress.
		if (!this.canLogin)
			return;
		this.canLogin = false;
		showLoginProgress();
		hideKeyboard();
		String str1 = usernameEdit.getText().toString();
		String str2 = passwordEdit.getText().toString();
		// A full-width colon typed by a Chinese keyboard is turned into an ASCII colon, e.g.
		// "shop：admin" becomes "shop:admin", matching the form used by onStop and removeAccount.
		String normalizeStr1 = normalizeUsername(str1);
		Account acc = new Account(normalizeStr1, str2);
		acc.remember =  rememberCheck.isChecked();
		acc.autoLogin =  false;
		acc.verifyCode =  verifyCodeEdit.getText().toString();
		acc.loginType =   1;
		// isLoggingIn is set before prepareLogin and login, so it is already true when the
		// controller starts.
		LoginController.isLoggingIn = true;
		loginManager.prepareLogin();
		loginManager.login(acc);
	}


	final void setVerifyCodeVisible(boolean flag) {
		if (flag) {
			// The password box background switches between a middle piece and a bottom piece,
			// depending on whether the verify row sits below it.
			this.passwordLayout
					.setBackgroundResource(R.drawable.account_input_03_medium);
			this.verifyLayout.setVisibility(View.VISIBLE);
		} else {
			this.passwordLayout
					.setBackgroundResource(R.drawable.account_input_03_down);
			this.verifyLayout.setVisibility(View.GONE);
		}
	}

	private String normalizeUsername(String input) {
		// null and strings without a full-width colon come back unchanged.
		if (input != null && input.contains("：")) {
			return input.replace("：", ":");
		}
		return input;
	}

	public void onUserListClick(View paramView) {
		//加载数据...
		if (userListPopup == null) {
			initUserList();
			userListPopup.showAsDropDown(usernameEdit, 0, 0);
			return;
		}
		if (userListPopup.isShowing()) {
			userListPopup.dismiss();
		} else {

			//加载数据....
			userAdapter.notifyDataSetChanged();
			userListPopup.showAsDropDown(usernameEdit, 0, 0);
		}

	}

	private void initUserList() {
		// Accounts are reloaded on every call, but the adapter, list view and popup are built only
		// once.
		this.loginManager.loadAccounts();
		if (this.userAdapter == null) {
			this.userAdapter = new AccountListAdapter(this, this);
			this.userListView = new ListView(this);
			this.userListView.setDivider(null);
			this.userListView.setAdapter(this.userAdapter);

			this.userListView.setOnItemClickListener(this);

			// The popup is as wide as the username field plus 5 pixels, has wrap-content height
			// and is focusable.
			this.userListPopup = new PopupWindow(userListView,
					this.usernameEdit.getWidth() + 5, -2, true);

			// A transparent background together with outside-touchable lets a tap outside the list
			// dismiss the popup.
			this.userListPopup.setBackgroundDrawable(new ColorDrawable(0));
			this.userListPopup.setOutsideTouchable(true);
		}
	}

	private void showLoginProgress() {
		this.hintLayout.setVisibility(View.GONE);
		this.loadingImage.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.loginon);
		loginButton.setEnabled(false);
		loginButton.setClickable(false);
		loginButton.setFocusable(false);
		usernameEdit.setEnabled(false);
		usernameEdit.setClickable(false);
		passwordEdit.setEnabled(false);
		passwordEdit.setClickable(false);
		dropdownButton.setEnabled(false);
		dropdownButton.setClickable(false);
		dropdownButton.setFocusable(false);
		rememberCheck.setEnabled(false);
		rememberCheck.setClickable(false);
		rememberCheck.setFocusable(false);

		// The loading image's drawable has to be an AnimationDrawable, or this cast fails.
		this.loadingAnimation = ((AnimationDrawable) this.loadingImage
				.getDrawable());
		this.loadingAnimation.start();
	}

	final void hideLoginProgress() {
		canLogin = true;
		loginButton.setEnabled(true);
		loginButton.setClickable(true);
		loginButton.setFocusable(true);
		usernameEdit.setEnabled(true);
		usernameEdit.setClickable(true);
		passwordEdit.setEnabled(true);
		passwordEdit.setClickable(true);
		loginButton.setText(R.string.login);
		dropdownButton.setEnabled(true);
		dropdownButton.setClickable(true);
		dropdownButton.setFocusable(true);
		rememberCheck.setEnabled(true);
		rememberCheck.setClickable(true);
		rememberCheck.setFocusable(true);

		this.loadingImage.setVisibility(View.GONE);
		this.loadingAnimation = ((AnimationDrawable) this.loadingImage
				.getDrawable());
		this.loadingAnimation.stop();
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The clicked row position indexes BridgeApplication.accountNames, so that list must stay
		// in step with the adapter's rows.
		this.userListPopup.dismiss();
		String usernameText = usernameEdit.getText().toString();
		// The previously typed name is read before setText below replaces it. The comparison needs
		// the old value.
		String normalizeStr = normalizeUsername(usernameText);
		
		String usernametemp = (String) BridgeApplication.accountNames.get(paramInt);
		Account acc = AccountStore.getAccount(usernametemp);
		usernameEdit.setText(acc.username);
		Selection.selectAll(usernameEdit.getText());
		// The stored password is filled in only for accounts saved with remember on. Otherwise the
		// password field keeps its current text.
		if(acc.remember){
			passwordEdit.setText(acc.password);
		}

		this.rememberCheck.setChecked(acc.remember);

		// A verify row that is showing stays up only when the same account is picked again.
		// Picking a different account hides the row and clears the code.
		if (this.verifyLayout.getVisibility() == View.VISIBLE) {
			if (normalizeStr.equals(usernametemp)) {
				setVerifyCodeVisible(true);
				updateLoginButtonState();
			} else {
				setVerifyCodeVisible(false);
				verifyCodeEdit.setText("");
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}


	final void updateDropdownVisibility() {
		// The arrow is hidden when the store returns null or an empty list, since there would be
		// nothing to pick.
		if (AccountStore.getAccountList() == null || AccountStore.getAccountList().size() == 0) {
			this.dropdownButton.setVisibility(View.GONE);
		} else {
			this.dropdownButton.setVisibility(View.VISIBLE);
		}
	}

	private void showLoginMessage(int type, String message, int code) {
		LogUtil.error("Login","登录页面UI展现=[" + message + "] type=" + type + " code=" + code);
		this.hintLayout.setVisibility(View.VISIBLE);
		this.errorMessage.setText(message);
		// The progress state is ended here, so any message shown also re-enables the form and
		// resets canLogin.
		hideLoginProgress();
		// type is checked before code: 2 clears password and code, and 1 clears only the code. Any
		// other type falls through to the code checks, which clear both fields for NO_USER, or
		// hide the verify row and clear the code for CANNT_LOGIN. ignoreTextChange is raised
		// around these clears so afterTextChanged does not hide the message just set.
		if (type == 2) {
			ignoreTextChange = true;
			this.passwordEdit.setText("");
			this.verifyCodeEdit.setText("");
			ignoreTextChange = false;
		} else if (type == 1) {
			this.verifyCodeEdit.setText("");
		} else if (LoginStatus.NO_USER.getCode() == code) {
			ignoreTextChange = true;
			this.passwordEdit.setText("");
			this.verifyCodeEdit.setText("");
			ignoreTextChange = false;
		} else if (LoginStatus.CANNT_LOGIN.getCode() == code) {
			ignoreTextChange = true;
			this.verifyLayout.setVisibility(View.GONE);
			this.verifyCodeEdit.setText("");
			ignoreTextChange = false;
		}
	}

	private void fillAccount(Account acc) {
		this.usernameEdit.setText(acc.username);
		// A remembered password is restored. While a login is pending (canLogin false) the last
		// password is kept as the default. Otherwise the password is cleared. In the last two
		// cases focus moves to the password field.
		if (acc.remember) {
			this.passwordEdit.setText(acc.password);
		} else if (!this.canLogin) {
			ignoreTextChange = true;
			this.passwordEdit.setText(acc.password);// 把上一次使用的密码作为默认密码
			this.passwordEdit.requestFocus();// 使密码编辑框获焦
		} else {
			ignoreTextChange = true;
			this.passwordEdit.setText("");
			this.passwordEdit.requestFocus();// 焦点放到密码输入框
		}
		this.rememberCheck.setChecked(acc.remember);
	}

	private void removeAccount(String username) {
		String paramString = normalizeUsername(this.usernameEdit.getText()
				.toString());
		// The form is cleared only when the removed account is the one typed in. The remember box
		// is reset to checked in every case.
		if ((paramString != null) && (paramString.equals(username))) {
			ignoreTextChange = true;
			this.usernameEdit.setText("");
			this.passwordEdit.setText("");
		}
		this.rememberCheck.setChecked(true);
		this.userAdapter.notifyDataSetChanged();
	}

	private void confirmDeleteAccount(final String username) {
		// The removal runs through AccountController, and the outcome is reported to a
		// DeleteAccountCallback that holds this activity and the username.
		AccountController.getInstance().removeAccount(username,
				new DeleteAccountCallback(this, username));
	}

	private void checkNetwork() {
		// With no network, a type-3 message with code 0 is shown and the network service is
		// stopped.
		if (!NetworkUtil.isNetworkAvailable()) {
			showLoginMessage(3, getString(R.string.alert_no_network), 0);
			NetworkService.stop("Login checkNetWork()");
		}

	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the activity is destroyed, so its window is not left
		// attached to a finished activity.
		if ((this.userListPopup != null) && (this.userListPopup.isShowing())) {
			this.userListPopup.dismiss();
			this.userListPopup = null;
		}
		super.onDestroy();
	}
}
