package com.baidu.bridge.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;

public class HelpActivity extends BaseActivity {

	@Override
	protected void initViews(Context mContext) {

	}

	@Override
	protected void initData(Context mContext) {

	}

	@Override
	protected void initListeners(Context mContext) {

	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected Handler getHandler() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_webview);

		TitleLayout tLayout = (TitleLayout) findViewById(R.id.settitlelayout);
		tLayout.applyStyle(ViewMode.MESSAGE_LIST);
		tLayout.setLeftText("常见问题");
		tLayout.getMsgTitleLeftImg().setVisibility(View.VISIBLE);
		tLayout.setLeftImg(R.drawable.back_icon);
		tLayout.setLeftLayoutListener(new HelpBackClickListener(this));

		WebView webView = (WebView) findViewById(R.id.help_webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.loadUrl("file:///android_asset/html/help/help.html");

		webView.setWebViewClient(new HelpWebViewClient(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
