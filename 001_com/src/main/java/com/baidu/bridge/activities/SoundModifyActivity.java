/*
 * Settings screen for one notification channel, chosen by the MODIFY_TYPE extra: 1000 edits
 * new-message sound and vibration, and 1001 edits visitor sound and vibration. initViews loads the
 * stored switch states and sound name from SpUtil. Each switch change writes the preference,
 * mirrors it into BridgeApplication.settings and passes it to SettingsLogic. Tapping the sound row
 * opens SelectVoiceActivity for a result, and the chosen name comes back through onActivityResult
 * and is saved under that channel's key.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.logic.SettingsLogic;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.bridge.view.component.SwitchButton;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;

public class SoundModifyActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private SwitchButton soundSwitch;
    private SwitchButton vibrateSwitch;
    private ViewGroup soundDescLayout;

    private Vibrator vibrator;
    /**
     * The Vibrator pattern alternates wait and vibrate times in milliseconds: 100 off, 400 on, 100
     * off, 400 on, about one second in total. It plays once because repeat is -1.
     */
    private long pattern[] = {100, 400, 100, 400};

    // 1000: new message notification, 1001: visitor notification
    private int modifyType = 1000;

    private TextView soundNameText;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sound_modify;
    }

    @Override
    protected void onLoadData(Context ctx) {
    }

    @Override
    protected void initViews(Context ctx) {
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Any value other than 1000 loads the visitor keys below, but only 1000 and 1001 read a
        // sound name or save changes.
        modifyType = getIntent().getIntExtra("MODIFY_TYPE", 1000);
        soundSwitch = (SwitchButton) findViewById(R.id.swbutton4);
        vibrateSwitch = (SwitchButton) findViewById(R.id.swbutton5);

        soundSwitch.setChecked(true);
        soundSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);

        soundDescLayout = (ViewGroup) findViewById(R.id.layout_sound_des);
        soundNameText = (TextView) findViewById(R.id.sound_name);
        soundDescLayout.setOnClickListener(this);

        boolean hasVibrate = false;
        boolean hasSound = false;
        // Defaults differ per channel. New messages start with sound and vibration on, and visitor
        // notifications start with sound on and vibration off.
        if (modifyType == 1000) {
            hasVibrate = SpUtil.getBoolean2("vibrator_setting", true);
            hasSound = SpUtil.getBoolean2("sound_setting", true);
        } else {
            hasVibrate = SpUtil.getBoolean2("visitor_vibrator_setting", false);
            hasSound = SpUtil.getBoolean2("visitor_sound_setting", true);
        }
        soundSwitch.setChecked(hasSound);
        vibrateSwitch.setChecked(hasVibrate);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.sound_modify_titlelayout);
        titleLayout.applyStyle(ViewMode.MESSAGE_DETAILS);
        titleLayout.getMsgTitleLeftImg().setVisibility(View.VISIBLE);
        titleLayout.setLeftImg(R.drawable.back_icon);
        // The visitor title is the default and is replaced only for type 1000, so any other type
        // shows the visitor title.
        titleLayout.setLeftText("访客通知");
        if (modifyType == 1000) {
            titleLayout.setLeftText("新消息通知");
        }
        titleLayout.setLeftLayoutListener(new SoundModifyCloseClickListener(this));

        String soundName = null;
        // soundName stays null for other types. A null or empty stored name leaves the layout's
        // own text in place.
        if (modifyType == 1000) {
            soundName = SpUtil.getString2("sound_name_msg", "");
        } else if (modifyType == 1001) {
            soundName = SpUtil.getString2("sound_name_visitor", "");
        }
        if (!TextUtils.isEmpty(soundName)) {
            soundNameText.setText(soundName);
        }
    }

    @Override
    protected void onBindListeners(Context context) {
    }

    @Override
    protected Handler getMsgHandler() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String soundName = data.getStringExtra("sound");
        if (modifyType == 1000) {
            SpUtil.putString("sound_name_msg", soundName);
        } else if (modifyType == 1001) {
            SpUtil.putString("sound_name_visitor", soundName);
        }
        soundNameText.setText(soundName);
    }

    @Override
    public void onClick(View v) {
        if (v == soundDescLayout) {
            // The channel type is passed on to the selection screen with request code 0.
            Intent intent = new Intent(this, SelectVoiceActivity.class);
            intent.putExtra("MODIFY_TYPE", modifyType);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two switches are told apart by view id, so both share this listener.
        if (buttonView.getId() == R.id.swbutton4) {
            saveSoundSetting(modifyType, isChecked);
        } else if (buttonView.getId() == R.id.swbutton5) {
            saveVibrateSetting(modifyType, isChecked);
        }
    }

    /**
     * Hides the sound-choice row while sound is off. The row's visibility changes for any type,
     * but storage and SettingsLogic are updated only for 1000 and 1001.
     */
    private void saveSoundSetting(int type, boolean sound) {
        soundDescLayout.setVisibility(sound ? View.VISIBLE : View.GONE);
        if (type == 1000) {
            SpUtil.putBoolean("sound_setting", sound);
            BridgeApplication.settings.newMsgSound = sound;
            SettingsLogic.getInstance().getSettings(sound);
        } else if (type == 1001) {
            SpUtil.putBoolean("visitor_sound_setting", sound);
            BridgeApplication.settings.newVisitorSound = sound;
            SettingsLogic.getInstance().getPrivacySettings(sound);
        }
    }

    /**
     * Besides saving, gives immediate feedback. Turning vibration on plays the pattern once, and
     * turning it off cancels any vibration in progress.
     */
    private void saveVibrateSetting(int type, boolean vibrate) {
        if (type == 1000) {
            SpUtil.putBoolean("vibrator_setting", vibrate);
            BridgeApplication.settings.newMsgShock = vibrate;
            SettingsLogic.getInstance().getNotifySettings(vibrate);
            if (vibrate) {
                vibrator.vibrate(pattern, -1);
            } else {
                vibrator.cancel();
            }
        } else if (type == 1001) {
            SpUtil.putBoolean("visitor_vibrator_setting", vibrate);
            BridgeApplication.settings.newVisitorShock = vibrate;
            SettingsLogic.getInstance().getSoundSettings(vibrate);
            if (vibrate) {
                vibrator.vibrate(pattern, -1);
            } else {
                vibrator.cancel();
            }
        }
    }

}
