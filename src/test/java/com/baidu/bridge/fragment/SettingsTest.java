package com.baidu.bridge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.StandIn;
import com.baidu.bridge.accessibility.AccessibilityActivity;
import com.baidu.bridge.activities.AboutOrFeedBackActivity;
import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.activities.LoginActivity;
import com.baidu.bridge.activities.Logo;
import com.baidu.bridge.activities.MainTabActivity;
import com.baidu.bridge.activities.SelectVoiceActivity;
import com.baidu.bridge.activities.SoundModifyActivity;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.logic.SettingsLogic;
import com.baidu.bridge.services.RemoteSessionService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The settings tab and the jobs behind its rows, logged in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandIn s;
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the app's alert sounds
        s = new StandIn();
        s.loginReady();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    /** The main screen on its settings tab, with one row clicked. */
    private void clickSetting(int row) {
        if (main == null) {
            main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            ((View) main.findViewById(R.id.text_setting).getParent()).performClick();
            ShadowLooper.idleMainLooper();
        }
        main.setFragment.getView().findViewById(row).performClick();
    }

    /** The last started screen of this type, brought up with its intent. */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = null;
        for (Intent i; (i = shadowOf(s.app).getNextStartedActivity()) != null; ) {
            intent = type.getName().equals(i.getComponent().getClassName()) ? i : intent;
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void soundToggledAndRingtonePicked() {
        clickSetting(R.id.relative_msg_sound);
        SoundModifyActivity sound = open(SoundModifyActivity.class);
        sound.findViewById(R.id.swbutton5).performClick(); // vibration off
        sound.findViewById(R.id.layout_sound_des).performClick();
        Intent pick = shadowOf(sound).peekNextStartedActivityForResult().intent;
        SelectVoiceActivity voice = open(SelectVoiceActivity.class);
        ListView list = (ListView) voice.findViewById(R.id.ring_lv);
        list.performItemClick(null, 0, 0);
        voice.finish();
        shadowOf(sound).receiveResult(pick, Activity.RESULT_OK, shadowOf(voice).getResultIntent());

        clickSetting(R.id.relative_msg_sound);
        sound = open(SoundModifyActivity.class);
        assertFalse(((CompoundButton) sound.findViewById(R.id.swbutton5)).isChecked());
        assertTrue(((CompoundButton) sound.findViewById(R.id.swbutton4)).isChecked());
        assertEquals("商桥默认", ((TextView) sound.findViewById(R.id.sound_name)).getText().toString());
        assertFalse(SettingsLogic.getInstance().getCurrentSettings().newMsgShock); // the setting table
    }

    @Test
    public void guardModeListsRowsAndOpensSettings() {
        ShadowBuild.setBrand("Xiaomi");
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the guard-mode check runs 2 s after start
        AccessibilityActivity guard = open(AccessibilityActivity.class);
        LinearLayout rows = (LinearLayout) guard.findViewById(R.id.container_ll);
        assertEquals(3, rows.getChildCount()); // accessibility service, divider, Wlan
        rows.getChildAt(0).findViewById(R.id.go_setting_btn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(guard).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void feedbackSentAndRefusedWhenEmpty() throws Exception {
        clickSetting(R.id.relative_feedback);
        AboutOrFeedBackActivity feedback = open(AboutOrFeedBackActivity.class);
        feedback.findViewById(R.id.feedbackrelative).performClick();
        assertEquals(feedback.getString(R.string.msgtofeedback), ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) feedback.findViewById(R.id.editinput);
        input.setText(" ");
        feedback.findViewById(R.id.feedbackrelative).performClick();
        s.pump(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast())); // the web host refuses blank text
        assertTrue(input.isEnabled()); // the text can be mended and sent again
        input.setText("很好用");
        feedback.findViewById(R.id.feedbackrelative).performClick();
        s.pump(() -> feedback.isFinishing());
        assertEquals("很好用", s.server.store.feedback.get(0).get("content"));
    }

    @Test
    public void updateCheckTellsNewVersionOrUpToDate() throws Exception {
        clickSetting(R.id.relative_check_update);
        s.pump(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        s.server.store.latestVersion = "9.0";
        clickSetting(R.id.relative_check_update);
        s.pump(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("检测更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        clickSetting(R.id.set_logout);
        s.pumpUntilSent(); // the user reads the dialog while the link sends what login queued
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        s.pump(() -> s.server.await("logout", 0, 0) != null);
        assertTrue(main.isFinishing());
        open(LoginActivity.class);
    }

    private Notification posted(String text) {
        NotificationManager nm = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).endsWith(text)) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void backgroundMessagePostsNotificationOpeningItsChat() throws Exception {
        shadowOf((ActivityManager) s.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        long bid = 5000000007L;
        s.server.pushVisitorEnter(bid);
        s.server.pushAssignTask(bid);
        s.server.pushVisitorText(bid, "在吗");
        s.pump(() -> posted("在吗") != null);
        NotificationManager nm = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(posted("在吗").getChannelId())); // Android 8 on shows none without it
        Intent tap = shadowOf(posted("在吗").contentIntent).getSavedIntent();
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, RemoteSessionService.class),
                Robolectric.buildService(RemoteSessionService.class).create().get().onBind(null));
        ClientBus.getInstance().init(s.app); // Logo asks the session service whether the app is signed in
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(Logo.class, tap).setup();
        open(MainTabActivity.class);
        Intent chat = shadowOf(s.app).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(bid, chat.getLongExtra("chatUserImid", 0));
    }
}
