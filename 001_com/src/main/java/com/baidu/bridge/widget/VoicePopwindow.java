/*
 * Shows a bottom-anchored popup menu for one voice chat message, with actions to open a screen
 * showing the message's display text, switch the playback mode, or cancel. The constructor builds
 * the popup and wires its clicks. show() stores the message that onClick later reads, so it must
 * run before any click. Opening dims the host activity's window from alpha 1.0 to 0.7 over 600 ms,
 * and every dismissal runs the reverse animation through the dismiss listener.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.activities.VoiceTransferActivity;
import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.utils.AudioPlayer;
import com.nineoldandroids.animation.ValueAnimator;

public class VoicePopwindow implements View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    private TextView tansferredTV;
    private TextView playmodeTV;
    private TextView cancelTV;
    private ChatInformation message;
    private Activity activity;
    private ChatListViewAdapter adapter;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; initPopuptWindow
     * uses only its parameter, so it can run before the fields are assigned.
     */
    public VoicePopwindow(Context context, ChatListViewAdapter adapter) {
        initPopuptWindow(context);
        this.context = context;
        this.activity = (Activity) context;
        this.adapter = adapter;
    }

    public void initPopuptWindow(Context context) {


        View view = LayoutInflater.from(context).inflate(R.layout.voice_popoupwindow_layout, null);

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tansferredTV = (TextView) view.findViewById(R.id.tansferred_tv);
        playmodeTV = (TextView) view.findViewById(R.id.playmode_tv);
        cancelTV = (TextView) view.findViewById(R.id.cancel_tv);

        // The fully transparent background, together with outside touch and focus, lets a tap
        // outside the popup or the back key dismiss it without drawing a visible backdrop.
        popupWindow.setAnimationStyle(R.style.popwindow_anim);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        addListener();
    }
    private void addListener() {
        tansferredTV.setOnClickListener(this);
        playmodeTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);

        // Fires on every dismissal, whether from a button or an outside tap, so the window dim is
        // always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dismissAlphaAnimation();
            }
        });
    }


    public void show(ChatInformation message, View parent) {

        this.message = message;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        // With a wired headset plugged in, the mode toggle is hidden instead of relabelled.
        if (isWiredHeadsetOn) {
            playmodeTV.setVisibility(View.GONE);
        } else {
            boolean isUsingSpeaker = AudioPlayer.getInstance().isSpeakerMode();
            // The label names the mode a tap will switch to: speaker on offers earpiece mode,
            // otherwise hands-free mode.
            if (isUsingSpeaker) {
                playmodeTV.setText("听筒模式");
            } else {
                playmodeTV.setText("免提模式");
            }
        }

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The same attributes object is mutated on each frame, and setAttributes must be called
        // again for the new alpha to take effect.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        // With the default interpolator the curve is symmetric, so at 300 ms the alpha is 0.85.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.7f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                lp.alpha = (Float) value.getAnimatedValue();
                activity.getWindow().setAttributes(lp);
            }
        });
        animator.setDuration(600);
        animator.start();
    }

    public void dismissAlphaAnimation() {
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        // Mirrors show(), fading from 0.7 back to fully opaque over 600 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0.7f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                lp.alpha = (Float) value.getAnimatedValue();
                activity.getWindow().setAttributes(lp);
            }
        });
        animator.setDuration(600);
        animator.start();

    }

    @Override
    public void onClick(View v) {
        // 转换成文字
        if (v.getId() == R.id.tansferred_tv) {
            // Dismissing first triggers the restore animation before the new activity covers the
            // window.
            popupWindow.dismiss();
            Intent intent = new Intent(context, VoiceTransferActivity.class);
            // The transfer screen receives the message's display text under the key "content".
            intent.putExtra("content", message.getDisplayMsg());
            context.startActivity(intent);
        }
        // 切换播放模式
        else if (v.getId() == R.id.playmode_tv) {
            // Passes the message and adapter so the player can apply the new mode and refresh the
            // list.
            AudioPlayer.getInstance().togglePlayMode(message, adapter);
            popupWindow.dismiss();
        }
        // 取消
        else if (v.getId() == R.id.cancel_tv) {
            popupWindow.dismiss();
        }

    }

}
