package com.baidu.rigel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.bridge.StandIn;
import com.baidu.bridge.activities.MainTabActivity;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.logic.BrowseVisitorLogic;
import com.baidu.bridge.msg.request.MsgRequest;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.view.component.PtrListView;
import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.invoker.ChatData;
import com.baidu.rigel.util.CameraUtil;
import com.baidu.rigel.widget.LogoutDialog;

import bridgestub.ChatStore;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The visitor chat SDK, started as a host starts it, against the stand-in web-IM server (ChatConfig.init); the merchant app is the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private StandIn s;

    @Before
    public void setUp() throws Exception {
        s = new StandIn();
        ChatConfig.init(s.app, "test", s.server.web.getUrl() + "/");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays tones and voices
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    private ChatActivity start(int source) {
        // intent_source goes in as an int, and the other extras go in as strings.
        Intent i = new Intent(s.app, ChatActivity.class).putExtra("site_id", "7").putExtra("ucid", "1").putExtra("vid", "v1")
                .putExtra("intent_source", source).putExtra("app_id", "a1").putExtra("site_name", "Shop");
        return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
    }

    private static int state(ChatActivity a) throws Exception {
        // Read by reflection, so renaming this private field in ChatActivity makes
        // getDeclaredField throw NoSuchFieldException.
        Field f = ChatActivity.class.getDeclaredField("mConversationStatus");
        f.setAccessible(true);
        return f.getInt(a);
    }

    /** The merchant signed in, the visitor entered and the chat is on (state 5, chatting). */
    private ChatActivity chatting() throws Exception {
        s.loginReady();
        ChatActivity a = start(1);
        // Polls until the conversation reaches state 5, repeating the check while the link works.
        s.pump(() -> state(a) == 5);
        return a;
    }

    private boolean has(ChatActivity a, int type, String text) {
        for (ChatInformation c : DBManager.getInstance().queryChats(a.mSession)) {
            // A null text matches any message of that type. The tests use 2 for a sent visitor
            // text, 0 for a received reply and 16 for a voice message.
            if (c.getDisplayMsgType() == type && (text == null || text.equals(c.getDisplayMsg()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void entersAndChats() throws Exception {
        ChatActivity a = chatting();
        assertEquals("Shop", ((android.widget.TextView) a.findViewById(R.id.chat_title_corporation)).getText().toString());
        // Retried by pump until the server has received a pick request.
        s.pump(() -> s.server.await("pick", 0, 0) != null);
        // the merchant has the visitor on the site it entered: in the online list (crm enter) and assigned (its task_begin)
        assertEquals("7", BrowseVisitorLogic.getInstance().findVisitor(a.mSession.site.getBid()).siteId);
        String begin = s.server.await("task_begin", 0, 0).body;
        assertTrue(begin, begin.contains("siteid=\"7\""));
    }

    @Test
    public void sentTextReachesMerchant() throws Exception {
        ChatActivity a = chatting();
        ((android.widget.EditText) a.findViewById(R.id.chatEditContent)).setText("你好");
        a.findViewById(R.id.chatSendButton).performClick();
        // Waits for both sides: the server store has the message, and the local database has it as
        // type 2.
        s.pump(() -> !s.server.store.messages.isEmpty() && has(a, 2, "你好"));
        assertEquals("你好", s.server.store.messages.get(0).text);
    }

    @Test
    public void receivesMerchantReply() throws Exception {
        ChatActivity a = chatting();
        ChatStore.Account m = s.server.store.accounts.get("demo");
        com.baidu.bridge.entity.ChatInformation c = new com.baidu.bridge.entity.ChatInformation();
        c.from = m.imid;
        // The session keeps the visitor's bid as a string, while the merchant side addresses it as
        // a long.
        c.to = Long.parseLong(a.mSession.site.getBid());
        c.setDisplayMsgType(2);
        c.setDisplayMsg("欢迎");
        c.setUrl("");
        // Sent as the merchant app sends it, through its NetManager. The SDK stores it as type 0.
        NetManager.getInstance().enqueue(new MsgRequest(m.imid, c, true));
        s.pump(() -> has(a, 0, "欢迎"));
    }

    @Test
    public void sendsImage() throws Exception {
        ChatActivity a = chatting();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera writes to the SD card
        a.findViewById(R.id.option_shot).performClick();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The picture is written to the path the camera capture uses, before the result is
        // delivered, so the activity finds a file there.
        try (FileOutputStream out = new FileOutputStream(CameraUtil.camerPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the image is reached only through the file written above.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        s.pump(() -> s.server.store.messages.size() > 0);
        ChatStore.Request commute = s.server.await("commute", 0, 0);
        assertTrue(commute.body, commute.body.contains("source=\"bcs\""));
        assertEquals(1, s.server.store.files.size());
    }

    @Test
    public void recordsAndSendsVoice() throws Exception {
        ChatActivity a = chatting();
        a.findViewById(R.id.chk_chat_mode).performClick();
        // Lets the switch to voice mode run before the talk button gets its touch.
        ShadowLooper.idleMainLooper();
        View talk = a.findViewById(R.id.btn_voice);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holds the button down until uptime is more than 2.5 s past the press, checking every 100
        // ms.
        s.pump(() -> { Thread.sleep(100); return SystemClock.uptimeMillis() > t + 2500; });
        // ACTION_UP keeps the press's downTime t, so both events belong to one gesture.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        s.pump(() -> has(a, 16, null) && !s.server.store.messages.isEmpty());
        // Pulls the bcsname attribute out of the commute body. When the attribute is absent,
        // replaceAll returns the whole body, and the file lookups below fail.
        String body = s.server.await("commute", 0, 0).body, name = body.replaceAll("(?s).*bcsname=\"([^\"]*)\".*", "$1");
        assertTrue(body, body.contains("type=\"voice\""));
        // the recording is on the web host before its message goes, for the merchant to fetch
        assertArrayEquals(Files.readAllBytes(ImageLoader.getInstance().getDiskCache().get(name).toPath()), s.server.store.files.get(name));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ChatActivity a = start(2);
        // A full press, down then up, as the device delivers Back.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // Back does not close the chat; it opens the logout dialog instead.
        assertFalse(a.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agentOfflineLeaveMessageReachesMerchant() throws Exception {
        ChatActivity a = start(2);
        // With no merchant signed in, the leave-message entry appears, and the test waits for it
        // before clicking.
        s.pump(() -> a.findViewById(R.id.leave_message).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.leave_message).performClick();
        // the leave-message page's form, posted as the web view posts it
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(a).getNextStartedActivity().getStringExtra("url")).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        page.setDoOutput(true);
        page.getOutputStream().write(("name=" + URLEncoder.encode("赵六", "UTF-8") + "&phone=13800000000&content="
                + URLEncoder.encode("明天来取货", "UTF-8")).getBytes("UTF-8"));
        // getResponseCode sends the request and waits for the answer.
        assertEquals(200, page.getResponseCode());
        // The merchant signs in only after the message was left, so the message must reach the
        // message list as a left message, not through a live chat.
        s.loginReady();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((View) main.findViewById(com.baidu.bridge.R.id.btn_tab_bottom_message).getParent()).performClick();
        s.pump(() -> main.findViewById(com.baidu.bridge.R.id.msglistview) != null);
        ListView list = ((PtrListView) main.findViewById(com.baidu.bridge.R.id.msglistview)).getRefreshableView();
        s.pump(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object row = list.getItemAtPosition(i);
                if (row instanceof MsgListItemEntity && "明天来取货".equals(((MsgListItemEntity) row).getContent())) {
                    // The first row with this text decides. A wrong site returns false and pump
                    // keeps waiting, so the test fails on timeout.
                    return "7".equals(((MsgListItemEntity) row).getSiteId());
                }
            }
            return false;
        });
    }

    /** A chat of this visitor on this site, stored as ChatActivity stores it. */
    private void chat(String vid, String siteId, String text) {
        BRSession b = new BRSession();
        b.visitor.setUid(vid);
        // The stored visitor replaces the new one, so the site and chat below refer to it.
        b.visitor = DBManager.getInstance().updateOrInsertVisitor(b.visitor);
        b.site.setSiteId(siteId);
        b.site = DBManager.getInstance().updateOrInsertSite(b);
        // Type 2, a visitor text, as the chat screen stores a sent message.
        ChatInformation c = ChatInformation.createChat(text, System.currentTimeMillis(), 2, b);
        c.setSiteId(siteId);
        DBManager.getInstance().add(c, b);
    }

    @Test
    public void historyHasOneRowPerSiteAndDeletesOne() {
        chat("h1", "11", "a");
        chat("h1", "11", "b");
        chat("h1", "12", "c");
        // Three chats on two sites give two history rows: one per site, not one per chat.
        assertEquals(2, ChatData.queryHistoryMessage("h1", 100).size());
        ChatData.delHistoryMessageBySiteId("11");
        // Deleting site 11 leaves only site 12, with its single row.
        assertEquals("12", ChatData.queryHistoryMessage("h1", 100).get(0).getSiteId());
        assertEquals(1, ChatData.queryHistoryMessage("h1", 100).size());
    }

    @Test
    public void mergeVidMovesRows() {
        chat("old", "21", "a");
        // The merge reports success and moves the row, so the old vid has no history left.
        assertTrue(ChatData.mergeVid("old", "new"));
        assertEquals(0, ChatData.queryHistoryMessage("old", 100).size());
        assertEquals(1, ChatData.queryHistoryMessage("new", 100).size());
    }
}
