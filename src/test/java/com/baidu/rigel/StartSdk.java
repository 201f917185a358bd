package com.baidu.rigel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.adapter.ChatListViewAdapter;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.domain.ChatInformation;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Not a test: a host app's part, run by hand against a running stand-in (see README). Starts ChatActivity
 * with the extras of -Dsdk.extras ("site_id=1&ucid=1&vid=v1&intent_source=1"), the web-IM host -Dsdk.server,
 * sends -Dsdk.say once chatting, and prints for -Dsdk.seconds what the screen shows: the chat list's rows as drawn,
 * the leave-message entry, and each screen it opens with its address.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSdk {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays tones
        ChatConfig.init(app, "host", System.getProperty("sdk.server", "http://127.0.0.1:18080/"));
        Intent intent = new Intent(app, ChatActivity.class);
        // Without -Dsdk.extras, the defaults start a chat on site 1 for visitor v1.
        for (String pair : System.getProperty("sdk.extras", "site_id=1&ucid=1&vid=v1&intent_source=1").split("&")) {
            String[] kv = pair.split("=", 2);
            if ("intent_source".equals(kv[0])) {
                // intent_source must be an int extra, so a value that is not a number throws
                // NumberFormatException here.
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                // A key without '=' gets an empty string.
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        String say = System.getProperty("sdk.say");
        java.lang.reflect.Field state = ChatActivity.class.getDeclaredField("mConversationStatus");
        state.setAccessible(true);
        ListView list = (ListView) a.findViewById(R.id.chat_listview);
        // The list's adapter is wrapped in a HeaderViewListAdapter, so the rows come from the
        // wrapped adapter.
        ChatListViewAdapter rows = (ChatListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TextView leave = (TextView) a.findViewById(R.id.leave_message);
        int shown = 0;
        boolean leaveShown = false;
        // Runs for sdk.seconds of wall time, 120 by default.
        for (long end = System.currentTimeMillis() + 1000L * Integer.getInteger("sdk.seconds", 120); System.currentTimeMillis() < end; ) {
            // Runs main-looper work due within 100 ms, then sleeps 50 ms of real time so other
            // threads can post more.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // The text goes once, at the first round in state 5. Clearing say stops repeats.
            if (say != null && state.getInt(a) == 5) {
                ((EditText) a.findViewById(R.id.chatEditContent)).setText(say);
                a.findViewById(R.id.chatSendButton).performClick();
                say = null;
            }
            // shown carries over between rounds, so each row prints once, as first drawn.
            for (; shown < rows.getCount(); shown++) { // each row as the chat list draws it
                ChatInformation c = (ChatInformation) rows.getItem(shown);
                int type = c.getDisplayMsgType();
                // Types 2, 3 and 16 are the visitor's, 6 is a time line, 8 is a hint, and all
                // others are the agent's.
                System.out.println("[sdk] " + (type == 2 || type == 3 || type == 16 ? "visitor" : type == 6 ? "time" : type == 8 ? "hint" : "agent")
                        + " (type " + type + "): " + texts(rows.getView(shown, null, list)));
            }
            if (!leaveShown && leave.getVisibility() == View.VISIBLE) {
                System.out.println("[sdk] shown: " + leave.getText());
                leaveShown = true;
            }
            // Drains every activity started since the last round.
            for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("[sdk] opens " + opened.getComponent().getClassName() + " \"" + opened.getStringExtra("title")
                        + "\" " + opened.getStringExtra("url"));
            }
        }
        a.finish();
    }

    /** The texts a row shows, " | " between them. */
    private static String texts(View v) {
        // A hidden view gives "" for itself and all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        String all = "";
        // Views that are neither a TextView nor a ViewGroup give "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // The separator goes only between two non-empty texts, so "a", "", "b" give "a | b".
            all += all.isEmpty() || t.isEmpty() ? t : " | " + t;
        }
        return all;
    }
}
