package com.baidu.rigel;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.domain.ChatInformation;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: a host app's part, run by hand against a running stand-in (see README). Starts ChatActivity
 * with the extras of -Dsdk.extras ("site_id=1&ucid=1&vid=v1&intent_source=1"), the web-IM host -Dsdk.server,
 * sends -Dsdk.say once chatting, and prints the chat rows for -Dsdk.seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSdk {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatConfig.init(app, "host", System.getProperty("sdk.server", "http://127.0.0.1:18080/"));
        Intent intent = new Intent(app, ChatActivity.class);
        for (String pair : System.getProperty("sdk.extras", "site_id=1&ucid=1&vid=v1&intent_source=1").split("&")) {
            String[] kv = pair.split("=", 2);
            if ("intent_source".equals(kv[0])) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        String say = System.getProperty("sdk.say");
        java.lang.reflect.Field state = ChatActivity.class.getDeclaredField("mConversationStatus");
        state.setAccessible(true);
        int shown = 0;
        for (long end = System.currentTimeMillis() + 1000L * Integer.getInteger("sdk.seconds", 120); System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            if (say != null && state.getInt(a) == 5) {
                ((EditText) a.findViewById(R.id.chatEditContent)).setText(say);
                a.findViewById(R.id.chatSendButton).performClick();
                say = null;
            }
            java.util.List<ChatInformation> rows = DBManager.getInstance().queryChats(a.mSession);
            for (; shown < rows.size(); shown++) {
                ChatInformation c = rows.get(shown);
                System.out.println("[sdk] " + (c.getDisplayMsgType() == 2 || c.getDisplayMsgType() == 3 || c.getDisplayMsgType() == 16
                        ? "visitor" : "agent") + " (type " + c.getDisplayMsgType() + "): " + c.getDisplayMsg());
            }
        }
        a.finish();
    }
}
