package com.baidu.bridge.activities;

import static com.baidu.bridge.StandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.StandIn;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.database.ServerResDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.logic.ChatLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The merchant's chat screen with a visitor assigned by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final long BID = 5000000001L;
    private StandIn s;
    private Chat chat;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the alert sounds
        s = new StandIn();
        s.loginReady();
        s.server.pushAssignTask(BID);
        // task_begin means the app has taken the assignment, so the chat opens on a known visitor.
        s.pump(() -> s.server.await("task_begin", 0, 0) != null);
        Intent intent = new Intent(s.app, Chat.class).putExtra("chatUserImid", BID).putExtra("chat_intent_isvisitor", true);
        chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        input = (EditText) chat.findViewById(R.id.chatEditContent);
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    private ChatInformation last() {
        return chat.chatListView.adapter.getChatInfoList().get(chat.chatListView.adapter.getCount() - 1);
    }

    /** Sends what is typed and runs until the stand-in's ack marks it sent; returns the request's body. */
    private String send() throws Exception {
        chat.findViewById(R.id.chatSendButton).performClick();
        s.pump(() -> last().getSentStatus() == 1);
        return s.server.await("tmsg_request", 0, 0).body;
    }

    @Test
    public void sendTextAcked() throws Exception {
        input.setText("你好");
        send();
        assertEquals("你好", last().getDisplayMsg());
        assertEquals(BID + " -> 你好", s.server.store.messages.get(0).to + " -> " + s.server.store.messages.get(0).text);
    }

    @Test
    public void visitorTextAppears() throws Exception {
        s.server.pushVisitorText(BID, "在吗");
        s.pump(() -> "在吗".equals(last().getDisplayMsg()));
        // The first message is acknowledged before the second is pushed.
        s.pump(() -> s.server.await("tmsg_ack", 0, 0) != null);
        // a web address is a link to tap, followed by the warning row
        s.server.pushVisitorText(BID, "看看 http://shop.example.com/a 这款");
        View screen = chat.getWindow().getDecorView();
        s.pump(() -> find(screen, "以上网址安全性未知") != null);
        TextView row = find(screen, "这款");
        assertTrue(row.getMovementMethod() instanceof LinkMovementMethod); // taps reach the row's links
        ((Spanned) row.getText()).getSpans(0, row.length(), URLSpan.class)[0].onClick(row);
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://shop.example.com/a", view.getAction() + " " + view.getData());
    }

    @Test
    public void textHeldToLimit() {
        // 1200 'a' characters, made from 1200 zero chars. The field keeps 1000 and shows a
        // warning.
        input.setText(new String(new char[1200]).replace('\0', 'a'));
        assertEquals(1000, input.length());
        assertEquals("消息内容过长", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiSentAsFaceCode() throws Exception {
        chat.findViewById(R.id.chat_changeablebutton).performClick();
        ShadowLooper.idleMainLooper();
        // The first page of the face grid; its item 0 is the smile, inserted as [微笑].
        GridView page = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.chat_express_scrollviews)).getChildAt(0);
        page.performItemClick(null, 0, 0);
        assertEquals("[微笑]", input.getText().toString());
        assertTrue(send().contains("<face n=\"微笑\""));
    }

    @Test
    public void commonWordSent() throws Exception {
        s.pump(() -> ServerResDBUtil.getInstance().getBySiteId(1) != null);
        chat.findViewById(R.id.chat_commonWordsButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.common_words_list);
        ShadowLooper.idleMainLooper();
        // Flat position 1 is the row after the first group header, its first child while that
        // group is expanded.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("您好，请问有什么可以帮您？", input.getText().toString());
        send();
        assertEquals("您好，请问有什么可以帮您？", s.server.store.messages.get(0).text);
    }

    /** The page title and the number of messages the list shows. */
    private static String page(History history) {
        int n = 0;
        for (ChatInformation info : history.mAdapter.getChatInfoList()) {
            // Only rows of display type 2 are counted; rows of any other type in the list are not.
            n += info.getDisplayMsgType() == 2 ? 1 : 0;
        }
        return ((TextView) history.findViewById(R.id.history_title_text)).getText() + " " + n;
    }

    @Test
    public void historyPagesAndDeletes() throws Exception {
        long friend = 5000000099L;
        // 55 messages at 50 a page make two pages. The history opens on the last one, holding 5.
        for (int i = 1; i <= 55; i++) {
            ChatLogic.getInstance().saveMessage(MessageChat.makeSendMessage(10001, friend, "S" + friend, "m" + i, 3, 4, 0));
        }
        History history = Robolectric.buildActivity(History.class,
                new Intent(s.app, History.class).putExtra("history_intent_friendId", friend)).setup().get();
        s.pump(() -> history.mAdapter != null);
        assertEquals("历史记录(2/2) 5", page(history));
        history.findViewById(R.id.button_first_page).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("历史记录(1/2) 50", page(history));
        history.findViewById(R.id.button_next_page).performClick();
        assertEquals("历史记录(2/2) 5", page(history));
        history.findViewById(R.id.button_delete).performClick();
        assertEquals("确定删除与对方的全部聊天记录吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        // The left button confirms; the count and finishing below show the deletion ran.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        assertEquals(0, MessageDBUtil.getInstance().getMessageCount(friend));
        assertTrue(history.isFinishing());
    }
}
