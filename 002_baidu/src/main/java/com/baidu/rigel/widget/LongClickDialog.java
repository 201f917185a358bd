/*
 * A one-button dialog shown on a long press of a chat item, whose single action is fixed at
 * construction: copy text to the clipboard, or replay a voice message through the earpiece or the
 * loudspeaker. The text to copy comes from the constructor. The message and adapter used for
 * playback come from setData and setAdapter, which should be called before the button is pressed.
 */
package com.baidu.rigel.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.rigel.adapter.ChatListViewAdapter;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.util.VoicePlayHelper;

@TargetApi(11)
public class LongClickDialog extends Dialog implements OnClickListener {

    private TextView actionView;
    private int action;//ACTION_COPY, ACTION_PLAY_BY_PHONE, ACTION_PLAY_BY_SPEAKER
    public static final int ACTION_COPY = 1;
    public static final int ACTION_PLAY_BY_PHONE = 2;
    public static final int ACTION_PLAY_BY_SPEAKER = 3;
    private String copyContent;
    private ChatInformation chatInfoMation;
    private ChatListViewAdapter mAdapter;

    public LongClickDialog(Context context) {
        super(context, R.style.NO_TITLE_DIALOG);
    }

    /**
     * The action picks the button label: copy, earpiece playback or speaker playback. Any other
     * value keeps the layout's text, and clicks then do nothing.
     */
    public LongClickDialog(Context context, String copy, int action) {
        this(context);
        this.copyContent = copy;
        setContentView(R.layout.chat_long_click_layout);
        actionView = (TextView) findViewById(R.id.action);
        actionView.setOnClickListener(this);
        this.action = action;
        if (ACTION_COPY == action) {
            actionView.setText("复制");
        } else if (ACTION_PLAY_BY_PHONE == action) {
            actionView.setText("听筒播放");
        } else if (ACTION_PLAY_BY_SPEAKER == action) {
            actionView.setText("扬声器播放");
        }
    }

    public void setData(ChatInformation chatInfo) {
        this.chatInfoMation = chatInfo;
    }

    @Override
    public void onClick(View v) {
        if (v == actionView) {
            if (ACTION_COPY == action) {
                Object obj = this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Newer platforms use the content ClipboardManager with a ClipData, while the else
                // branch uses the older text ClipboardManager API.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager cmb = (ClipboardManager) obj;
                    ClipData clip = ClipData.newPlainText("", copyContent);
                    cmb.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) obj;
                    cmb.setText(copyContent);
                }
                dismiss();
            } else if (ACTION_PLAY_BY_PHONE == action) {
                ChatInformation chat = this.chatInfoMation;
                // The speaker choice is set on the shared VoicePlayHelper before playVoice, so the
                // same message can play through either output. mAdapter is passed as it was set,
                // and is null if setAdapter was never called.
                VoicePlayHelper.getVoicePlayHelper().setIsUsingSpeaker(false);
				VoicePlayHelper.getVoicePlayHelper().playVoice(chat,mAdapter);
				dismiss();
            } else if (ACTION_PLAY_BY_SPEAKER == action) {
                ChatInformation chat = this.chatInfoMation;
                VoicePlayHelper.getVoicePlayHelper().setIsUsingSpeaker(true);
				VoicePlayHelper.getVoicePlayHelper().playVoice(chat,mAdapter);
                dismiss();
            }
        }
    }

    public ChatListViewAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ChatListViewAdapter adapter) {
        this.mAdapter = adapter;
    }

}
