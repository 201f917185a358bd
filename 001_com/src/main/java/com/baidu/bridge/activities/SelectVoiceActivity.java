/*
 * Lets the user pick the notification sound for new messages or for new visitors. initData picks
 * the mode from MODIFY_TYPE, where absent or 1000 means message mode, and creates the adapter.
 * loadRingtones then lists two fixed entries followed by the system notification tones and
 * preselects the stored name. Each click previews the sound and at once stores its URI in SpUtil
 * and SoundManager. finish returns the selected name as "sound".
 */
package com.baidu.bridge.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.client.message.FlagItem;
import com.baidu.bridge.logic.SoundManager;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置铃声
 */
public class SelectVoiceActivity extends BaseActivity implements OnItemClickListener {
    private ListView ringList;                                                      //铃声列表view


    private String selectedName;
    private boolean isMsgSound;
    private Ringtone currentRingtone;
    /**
     * Holds FlagItems: index 0 is the built-in default, 1 follows the system, and any index i of 2
     * or more is RingtoneManager cursor row i - 2.
     */
    private List ringtones;                 //提示音列表数据源
    private SelectableItemAdapter adapter;
    private RingtoneManager ringtoneManager;

    public SelectVoiceActivity() {
        ringtones = new ArrayList();
    }

    private void loadRingtones() {
        FlagItem defaultItem = new FlagItem("商桥默认");
        defaultItem.setEnabled(true);
        ringtones.add(defaultItem);
        FlagItem systemItem = new FlagItem("跟随系统");
        systemItem.setEnabled(true);
        ringtones.add(systemItem);

        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        Cursor cursor = ringtoneManager.getCursor();
        // Cursor rows are added in order, so the list positions match the indexes later passed to
        // getRingtone and getRingtoneUri.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String ringName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                FlagItem ringItem = new FlagItem(ringName);
                ringtones.add(ringItem);
            } while (cursor.moveToNext());
        }

        // Compares the name stored under "sound_name_msg" or "sound_name_visitor" with each item's
        // text, and the first match is selected. With no match, selectedPosition stays unchanged
        // and selectedName stays null.
        for (int i = 0; i < ringtones.size(); i++) {
            FlagItem item = (FlagItem) ringtones.get(i);
            if (isMsgSound) {
                if (SpUtil.getString2("sound_name_msg", "").equals(item.getText())) {
                    adapter.selectedPosition = i;
                    selectedName = item.getText();
                    break;
                }
            } else {
                if (SpUtil.getString2("sound_name_visitor", "").equals(item.getText())) {
                    adapter.selectedPosition = i;
                    selectedName = item.getText();
                    break;
                }

            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Context c) {
        // An absent extra falls back to 1000, so message mode is the default.
        if (getIntent().getIntExtra("MODIFY_TYPE", 1000) == 1000) {
            isMsgSound = true;
        }

        TitleLayout title = (TitleLayout) this.findViewById(R.id.setselectvoicetitlelayout);
        title.applyStyle(ViewMode.MESSAGE_LIST);
        title.setLeftText("返回");
        title.setLeftLayoutListener(new SelectVoiceCloseClickListener(this));

        ringList = (ListView) findViewById(R.id.ring_lv);
        // The adapter must exist before loadRingtones, which writes its selectedPosition.
        adapter = new SelectableItemAdapter(c, ringtones);

        ringList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        ringList.setOnItemClickListener(this);
        ringList.setAdapter(adapter);
        loadRingtones();
    }

    @Override
    protected void initState(Context c) {

    }

    @Override
    protected void bindListeners(Context c) {


    }


    /**
     * Always returns RESULT_OK, with a null name if nothing was matched or clicked.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("sound", selectedName);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_select_voice;
    }

    @Override
    protected Handler createHandler() {
        return null;
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        FlagItem item = (FlagItem) adapter.getItem(position);
        item.setEnabled(true);
        selectedName = item.getText();
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();

        Uri soundUri = null;
        try {
            // Stops the previous preview so that two tones never overlap.
            if (currentRingtone != null) currentRingtone.stop();
            // Position 0 plays the built-in default (0 for messages, 1 for visitors) and leaves
            // soundUri null, so the stored key becomes "" and SoundManager gets null.
            if (position == 0) {
                if (isMsgSound) {
                    SoundManager.getInstance().playDefaultSound(0);
                } else {
                    SoundManager.getInstance().playDefaultSound(1);
                }
            } else if (position == 1) {
                // Position 1 resolves the current system default notification sound.
                soundUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
                currentRingtone = RingtoneManager.getRingtone(this, soundUri);
                currentRingtone.play();
            } else {
                // Example: position 4 plays cursor row 2.
                currentRingtone = ringtoneManager.getRingtone(position - 2);
                currentRingtone.play();
                soundUri = ringtoneManager.getRingtoneUri(position - 2);
            }

            if (soundUri != null) {
                if (isMsgSound) {
                    SpUtil.putString("key_sound_new_msg", soundUri.toString());
                    SoundManager.getInstance().setNewMsgSound(soundUri);
                } else {
                    SpUtil.putString("key_sound_new_visitor", soundUri.toString());
                    SoundManager.getInstance().setNewVisitorSound(soundUri);
                }
            } else {
                if (isMsgSound) {
                    SpUtil.putString("key_sound_new_msg", "");
                    SoundManager.getInstance().setNewMsgSound(null);
                } else {
                    SpUtil.putString("key_sound_new_visitor", "");
                    SoundManager.getInstance().setNewVisitorSound(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
