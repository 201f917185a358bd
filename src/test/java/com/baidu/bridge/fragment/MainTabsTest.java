package com.baidu.bridge.fragment;

import static com.baidu.bridge.StandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.StandIn;
import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.activities.MainTabActivity;
import com.baidu.bridge.activities.SystemMessage;
import com.baidu.bridge.activities.VisitorDetailActivity;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.SysMessageDBUtil;
import com.baidu.bridge.entity.SysMessage;
import com.baidu.bridge.view.component.PtrListView;

import bridgestub.ChatStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main tabs after login: online visitors, invite, talk, visitor details, conversations, system messages. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private StandIn s;
    private MainTabActivity tabs;
    private ChatStore.Visitor visitor;

    @Before
    public void setUp() throws Exception {
        s = new StandIn();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the app's alert tones
        s.loginReady();
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    /** Opens the online visitors tab, waits for its list, then a visitor enters the site (push crm_channel). */
    private ListView onlineListWithVisitor() throws Exception {
        tabs.findViewById(R.id.visitortab).performClick();
        ViewGroup content = (ViewGroup) tabs.findViewById(R.id.id_content);
        // Several tab pages stay attached to id_content. Keeping the last visible child picks the
        // page this click showed.
        View shown = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown = content.getChildAt(i).getVisibility() == View.VISIBLE ? content.getChildAt(i) : shown;
        }
        TextView count = (TextView) shown.findViewById(R.id.onlinevisitorcount);
        // Wait until the count header reads 访问中 before pushing, so the push reaches a page that
        // has finished loading.
        s.pump(() -> count.getText().toString().startsWith("访问中"));
        visitor = s.server.store.addVisitor("张三", "上海", "鲜花");
        s.server.pushVisitorEnter(visitor.bid);
        ListView list = ((PtrListView) shown.findViewById(R.id.listViewonlinevisitor)).getRefreshableView();
        s.pump(() -> find(list, "张三") != null);
        return list;
    }

    /**
     * find() may return a view nested inside a row. Climb to the list's direct child, because
     * indexOfChild and performItemClick work on those.
     */
    private static View row(ListView list, String text) {
        View row = find(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void clickRow(ListView list, String text) {
        View row = row(list, text);
        // indexOfChild counts only the rows on screen. Adding the first visible position gives the
        // adapter position.
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
    }

    /** Swipes the row showing text to the left and clicks its menu item. */
    private void swipeAndClick(ListView list, String text, String item) {
        View row = row(list, text);
        // Start 10 px inside the right edge at the row's vertical middle, move 100 px left, then
        // to x 0. The drag spans the whole row.
        float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 100}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            // The action code travels as a float in e[0] and is cast back. All four events share
            // the timestamp t.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        }
        // The menu item is looked up inside the row, after the swipe has revealed it.
        find(row, item).performClick();
    }

    private Intent nextStarted() throws Exception {
        // A one-element array lets the lambda hand back the intent. getNextStartedActivity removes
        // it from the queue, so it cannot be fetched a second time.
        Intent[] next = new Intent[1];
        s.pump(() -> (next[0] = shadowOf(tabs).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void pushedVisitorShowsInOnlineList() throws Exception {
        ListView list = onlineListWithVisitor();
        assertNotNull(find(list, "访问1页"));
        ViewGroup content = (ViewGroup) tabs.findViewById(R.id.id_content);
        // Matched exactly, including the three spaces.
        s.pump(() -> find(content, "访问中   1人") != null);
        assertTrue(find(content, "访问中   1人").isShown());
        // the 留言 tab shows none of the online list
        ((ViewGroup) ((ViewGroup) tabs.findViewById(R.id.layout_main_tab_bottom)).getChildAt(1)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < content.getChildCount(); i++) {
            assertFalse(content.getChildAt(i).findViewById(R.id.listViewonlinevisitor) != null && content.getChildAt(i).isShown());
        }
    }

    /** Whether the app's welcome message to the visitor reached the stand-in. */
    private boolean welcomed() {
        // Read under the store's monitor so the stream does not run while writes made under the
        // same lock are in progress.
        synchronized (s.server.store) {
            // Only a message to this visitor with non-empty text counts.
            return s.server.store.messages.stream().anyMatch(m -> m.to == visitor.bid && !m.text.isEmpty());
        }
    }

    @Test
    public void inviteIsSentAndAccepted() throws Exception {
        swipeAndClick(onlineListWithVisitor(), "张三", "邀请");
        // Wait for the invite request, then fetch it with the same call to read its body.
        s.pump(() -> s.server.await("dialog_invite", 0, 0) != null);
        ChatStore.Request r = s.server.await("dialog_invite", 0, 0);
        // The body must name the visitor's bid as an attribute.
        assertTrue(r.body, r.body.contains("bid=\"" + visitor.bid + "\""));
        s.pump(() -> find(tabs.getWindow().getDecorView(), "已邀请") != null);
        assertEquals(1, s.server.acceptInvite(visitor.bid));
        // After acceptance, the row must read 沟通中 and the welcome message must also have been
        // sent.
        s.pump(() -> find(tabs.getWindow().getDecorView(), "沟通中") != null && welcomed());
    }

    @Test
    public void talkOpensChat() throws Exception {
        swipeAndClick(onlineListWithVisitor(), "张三", "沟通");
        Intent intent = nextStarted();
        assertEquals(Chat.class.getName(), intent.getComponent().getClassName());
        // The chat screen is keyed by the visitor's bid in chatUserImid.
        assertEquals(visitor.bid, intent.getLongExtra("chatUserImid", 0));
        assertTrue(intent.getBooleanExtra("chat_intent_isvisitor", false));
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        TextView hint = (TextView) chat.findViewById(R.id.hint_txt);
        s.pump(() -> "沟通已建立".equals(hint.getText().toString()) && welcomed());
        String begin = s.server.await("task_begin", 0, 0).body; // the visitor's search word 鲜花 came with assign_task
        assertTrue(begin, begin.contains("srcword=\"&#40092;&#33457;\"")); // (the app's XML writer sends character references)
    }

    @Test
    public void detailsShowTheVisitorsFields() throws Exception {
        clickRow(onlineListWithVisitor(), "张三");
        Intent intent = nextStarted();
        VisitorDetailActivity detail = Robolectric.buildActivity(VisitorDetailActivity.class, intent).setup().get();
        View fields = detail.findViewById(R.id.visitorlistdetail);
        s.pump(() -> find(fields, "关键词") != null);
        assertNotNull(find(fields, "鲜花"));
        assertNotNull(find(fields, String.valueOf(visitor.bid)));
    }

    @Test
    public void conversationShowsOpensAndIsDeleted() throws Exception {
        tabs.findViewById(R.id.convertab).performClick();
        ListView list = (ListView) tabs.findViewById(R.id.lv_conversation);
        // This visitor has no region and no search word. Only its bid is needed, for the pushed
        // text.
        long bid = s.server.store.addVisitor("李四", null, null).bid;
        s.server.pushVisitorText(bid, "请问有货吗");
        s.pump(() -> find(list, "请问有货吗") != null);
        clickRow(list, "请问有货吗");
        Intent chat = nextStarted();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(bid, chat.getLongExtra("chatUserImid", 0));
        swipeAndClick(list, "请问有货吗", "删除");
        s.pump(() -> find(list, "请问有货吗") == null);
        // Deleting the row also removes the stored conversation.
        assertEquals(null, ConversationDBUtil.getInstance().getByOppositeUid(bid));
    }

    @Test
    public void systemMessagesShowAndAreCleared() throws Exception {
        SysMessage m = new SysMessage();
        m.setOppositeDisplayname("王五");
        m.setOppositeAcount("wangwu");
        m.setDisplayMsg("请加我为好友");
        m.setMsgTime(String.valueOf(System.currentTimeMillis()));
        SysMessageDBUtil.getInstance().insert(m);
        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class).setup().get();
        View list = screen.findViewById(R.id.system_msg_items);
        s.pump(() -> find(list, "请加我为好友") != null);
        screen.findViewById(R.id.delete_sys_msg).performClick();
        // The left button confirms the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        s.pump(() -> find(list, "请加我为好友") == null);
        assertEquals(0, SysMessageDBUtil.getInstance().getCount());
    }
}
