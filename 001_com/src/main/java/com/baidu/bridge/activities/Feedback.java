/*
 * Takes free-text user feedback and sends it in the background through FeedbackTask. A text
 * watcher is attached to the input field, and sending is refused with a toast when there is no
 * network. Leaving the screen by button or Back key closes it with a slide-to-the-right animation.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.NetworkUtil2;

/**
 *	用户反馈页面   
 */
public class Feedback extends BaseActivity {
	EditText contentEdit = null;
	 Button submitButton = null;

	@Override
	protected void initView(Context context) {
		contentEdit = (EditText) findViewById(R.id.feedback);
		submitButton = (Button) findViewById(R.id.feedback_button);
	}

	@Override
	protected void initData(Context context) {

	}

	@Override
	protected void initListener(Context context) {
		contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feedback;
	}

	@Override
	protected Handler getMessageHandler() {
		return null;
	}

	public void back(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard bound to the input field before finishing, so it does not stay
		// open over the previous screen.
		inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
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
		default:
		}
		return super.onKeyDown(keyCode, event);
	}

	public void sendFeedback(View view) {
		// With no network the task is never created, and the user only sees the connection-failure
		// toast.
		if (!NetworkUtil2.isNetworkAvailable()) {
			AppUtils2.toastResource(R.string.chat_net_fail);
			return;
		}
		
		FeedbackTask task = new FeedbackTask(Feedback.this);
		String text = contentEdit.getText().toString();
		// Logs only the text's length, prefixed with "a", not the feedback content itself.
		LogUtil.error("FeedBack", "a"+text.length());
		// The task receives the whole text as a one-element String array, so an empty field is
		// passed on as an empty string.
		task.start(new String[] { text });
	}

}
