/*
 * Shows the details of a recent message in a WebView, with a caption text above it. Both come from
 * the launching intent's extras "url" and "info". Before the page loads, onCreate sets three
 * cookies on the web server's http address (session id, version and version type), so the page
 * request carries the logged-in user's identity. The empty lifecycle hooks leave all of the work
 * to onCreate.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.StatUtil;
import com.baidu.bridge.utils.MobileUtil2;

/** 最近消息的详情  */

public class DetailMessage extends BaseActivity {
	@Override
	protected void initView(Context c) {

	}

	@Override
	protected void initData(Context c) {

	}

	/**
	 * The settings are applied inside one try block, so an exception from any setter skips every
	 * setter after it. The error is only printed.
	 */
	private void configureWebView(WebView webView) {
		
		WebSettings settings = webView.getSettings();
		try {
			settings.setAllowFileAccess(true);
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			settings.setSavePassword(true); // setSavePassword 显示/不显示 弹出保存密码提示框
			settings.setDomStorageEnabled(true);
			webView.setVerticalScrollBarEnabled(false); 
			
			// LOAD_DEFAULT lets the WebView use its cache under normal HTTP cache rules.
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void buttonBack(View view) {
		finish();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void initListener(Context c) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.detail_msg_info;
	}

	@Override
	protected Handler getMessageHandler() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent has no extras, so this screen needs to be
		// started with a bundle that holds "url" and "info".
		Bundle bundle = this.getIntent().getExtras();
		String url = bundle.getString("url");
		WebView webView = (WebView) findViewById(R.id.detailmsg_webview);
		configureWebView(webView);
		
		//向url添加sessionId和 版本号
		CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
       String sessionId = UserManager.getInstance().getUser().sessionId;
       String urlAddress = "http://"+ConfigWriter.getInstance().getWebServer();
        cookieManager.setCookie(urlAddress,  "SESSIONID="+sessionId);
        String szVer =UserManager.getInstance().getUser().versionType;
        String versionCode ="2,0,0,0";
        // A versionType of "2" sends the real app version with dots turned into commas, e.g. 3.1.2
        // becomes VERSION=3,1,2. Any other type sends the fixed VERSION=2,0,0,0. The equals call
        // needs versionType to be non-null.
        if(szVer.equals("2")){
			szVer=MobileUtil2.getVersionName();
			szVer = szVer.replace(".", ",");
			versionCode = "VERSION="+szVer;
        }else{
        	versionCode= "VERSION="+versionCode;
        }
        cookieManager.setCookie(urlAddress,  versionCode);
        cookieManager.setCookie(urlAddress,  "VERSIONTYPE="+UserManager.getInstance().getUser().versionType);
       // The cookies are synced before loadUrl so the first request already carries them.
       CookieSyncManager.getInstance().sync(); 
       
		webView.loadUrl(url);
		String text = bundle.getString("info");
		TextView textView = (TextView) findViewById(R.id.detail_name_tel);
		textView.setText(text);
		// Records a "msg_dt" statistics event each time the detail screen is created.
		StatUtil.onEvent("msg_dt");
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
