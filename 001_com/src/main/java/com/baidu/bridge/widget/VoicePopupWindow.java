/*
 * Shows a bottom popup of actions for one voice chat message: convert to text, switch playback
 * mode, or cancel. show records the message, adjusts the play-mode entry, opens the popup and dims
 * the activity window from alpha 1.0 to 0.7 over 600 ms through WindowDimListener. Any dismissal
 * runs PopupDismissListener, whose restoreWindowAlpha animates the window back to 1.0. The context
 * must be an Activity, because the window being dimmed is the activity's.
 */
package com.baidu.bridge.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.activities.VoiceTransferActivity;
import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.utils.AudioPlayer;
import com.nineoldandroids.animation.ValueAnimator;

public class VoicePopupWindow implements View.OnClickListener {

	private TextView transferredText;
	private TextView playModeText;
	private TextView cancelText;
	
	private PopupWindow popupWindow;
	private ChatInformation chatInfo;
	private Context context;
	private ChatListViewAdapter chatCallback;
	Activity activity;
	
	/**
	 * initPopup runs before the fields are set and uses the context argument. The cast to Activity
	 * throws ClassCastException for any other kind of context.
	 */
	public VoicePopupWindow(Context context, ChatListViewAdapter chatCallback) {
		super();
		initPopup(context);
		this.context = context;
		activity = (Activity) context;
		this.chatCallback = chatCallback;
	}
	
	private void bindListeners(){
		transferredText.setOnClickListener(this);
		playModeText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}
	
	/**
	 * Reads the current window params and lets WindowBrightenListener write each animated alpha
	 * back. The starting 0.7 matches the level that show dims to.
	 */
	public void restoreWindowAlpha() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.7f, 1.0f);
		valueAnimator.addUpdateListener(new WindowBrightenListener(this, lp));
		valueAnimator.setDuration(600);
		valueAnimator.start();
	}
	
	/**
	 * Builds the popup at full width and content height with a fully transparent background,
	 * outside touch and focus enabled. It then wires the three entries and the dismiss listener.
	 */
	public void initPopup(Context context){
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.voice_popoupwindow_layout, null);
		popupWindow = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		transferredText = (TextView) popupView.findViewById(R.id.tansferred_tv);
		playModeText = (TextView) popupView.findViewById(R.id.playmode_tv);
		cancelText = (TextView) popupView.findViewById(R.id.cancel_tv);
		popupWindow.setAnimationStyle(R.style.popwindow_anim);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable popWindowBgColor = new ColorDrawable(Color.argb(0, 0, 0, 0));
		popupWindow.setBackgroundDrawable(popWindowBgColor);
        popupWindow.update();
        popupWindow.setTouchable(true);  
        popupWindow.setFocusable(true);
        bindListeners();
	}
	
	/**
	 * Must run before any click is handled, because onClick reads the chatInfo stored here.
	 */
	public void show(ChatInformation chatInfo,  View parent){
		this.chatInfo = chatInfo;
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// With a wired headset, the play-mode entry is hidden. Otherwise its label follows the
		// player's current earpiece mode.
		if (audioManager.isWiredHeadsetOn()) {
			playModeText.setVisibility(View.GONE);
		} else {
			if (AudioPlayer.getInstance().isEarpieceMode()) {
				playModeText.setText("听筒模式");
			} else {
				playModeText.setText("免提模式");
			}
		}
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.7f);
		valueAnimator.addUpdateListener(new WindowDimListener(this, lp));
		valueAnimator.setDuration(600);
		valueAnimator.start();
	}

	
	
	@Override
	public void onClick(View v) {
		// Each branch dismisses the popup, which also brightens the window again. Conversion
		// passes the message's display text as the content extra.
		if (v.getId() == R.id.tansferred_tv) {
			// transfer voice to text
			popupWindow.dismiss();
			Intent intent = new Intent(context, VoiceTransferActivity.class);
			intent.putExtra("content", chatInfo.getDisplayMsg());
			context.startActivity(intent);
		} else if (v.getId() == R.id.playmode_tv) {
			// change play mode
			AudioPlayer.getInstance().togglePlayMode(chatInfo, chatCallback);
			// The mode is toggled for this message with the adapter before the popup closes.
			popupWindow.dismiss();
		} else if (v.getId() == R.id.cancel_tv) {
			// dismiss the popup window
			popupWindow.dismiss();
		}
		
	}

}
