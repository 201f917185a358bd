/*
 * Hosts the history message list: it inflates the layout from getLayoutId, places a
 * HistoryMessageFragment in the history_message_fragment container and handles going back. The
 * fragment receives whatever vid and appId hold when onCreate builds it; both start empty and
 * initParam fills them from the "vid" and "app_id" intent extras. OfflineSmileyParser is checked
 * on creation and cleared on destroy.
 */
package com.baidu.rigel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.baidu.rigel.bridgeclient.BaseActivity;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.TransititonHelper;
import com.baidu.rigel.util.OfflineSmileyParser;

public class HistoryMessageActivity extends BaseActivity implements View.OnClickListener {

    private String vid = "";
    private String appId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested and the background set before super.onCreate, which lets
        // the base class set up content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        OfflineSmileyParser.getInstance().checkState();
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so a second copy is not stacked.
        if (null == savedInstanceState) {

            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            Fragment newFragment = HistoryMessageFragment.newInstance(vid, appId);
            ft.replace(R.id.history_message_fragment, newFragment);
            ft.commit();

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_history_message_layout;
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initParam(Context context) {
        Intent i = getIntent();
        if (null != i) {
            vid = i.getStringExtra("vid");
            appId = i.getStringExtra("app_id");
        }

    }

    @Override
    protected Handler initHandler() {

        // No Handler is supplied to the base class.
        return null;
    }

    @Override
    protected void initListener(Context context) {
        findViewById(R.id.back_ll).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (R.id.back_ll == v.getId()) {
            // Back both finishes and runs the closing transition.
            finish();// 结束Activity&从堆栈中移除
            TransititonHelper.close(this);

        }

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is handled like the back button, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			TransititonHelper.close(this);
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the parser state checked in onCreate.
		OfflineSmileyParser.getInstance().clear();
	}
}
