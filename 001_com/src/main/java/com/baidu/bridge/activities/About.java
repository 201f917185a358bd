/*
 * Shows the About screen with the app's version name filled into its label. The on-screen back
 * button and the Back key both close it with a slide-to-the-right animation.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.utils.AppUtils2;

/**
 *	关于页面   
 */
public class About extends BaseActivity {
	
	private TextView versionText;


	@Override
	protected void initView(Context c) {
		versionText = (TextView) this.findViewById(R.id.version_text);
	}

	@Override
	protected void initData(Context c) {
		
		// Puts the version name after a fixed prefix. For example, version name 2.1.0 gives
		// 当前版本：V2.1.0.
		String refreshableText = String.format("当前版本：V%s", AppUtils2.getVersionName(this));
		
		versionText.setText(refreshableText);

	}

	@Override
	protected void initListener(Context c) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}

	@Override
	protected Handler getMessageHandler() {
		return null;
	}
	
	public void back(View view) {
		this.finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
     }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
            this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		}
		// The Back key still goes on to the superclass after finish(), so the default Back
		// handling also runs.
		return super.onKeyDown(keyCode, event);
	}

}
