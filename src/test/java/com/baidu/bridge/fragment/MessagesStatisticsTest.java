package com.baidu.bridge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.StandIn;
import com.baidu.bridge.activities.MainTabActivity;
import com.baidu.bridge.activities.MsgDetailsActivity;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.view.component.PtrListView;
import com.baidu.bridge.view.shapechar.charts.PieChart;
import com.baidu.bridge.view.shapechar.data.PieEntry;

import bridgestub.ChatStore;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Left messages, their details and the statistics tab, against the stand-in web host. */
@RunWith(RobolectricTestRunner.class)
public class MessagesStatisticsTest {
    private StandIn s;
    private ChatStore store;
    private ActivityController<MainTabActivity> tabs;
    private MainTabActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        s = new StandIn();
        store = s.server.store;
        // Three left messages, the middle one with dispose 1. The list shows the latest first
        // (有货吗, 价格多少, 请回电话), and the pending filter drops the one with dispose 1.
        store.addLeftMessage(0, "请回电话");
        store.addLeftMessage(0, "价格多少").dispose = 1;
        store.addLeftMessage(0, "有货吗");
        s.loginReady();
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = tabs.get();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    /** Opens a bottom tab and returns its page. */
    private View tab(int i) throws Exception {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.layout_main_tab_bottom)).getChildAt(1)).getChildAt(i).performClick();
        // Runs the tab's fragment transaction now, so its page is in id_content before the pump
        // looks for it.
        main.getSupportFragmentManager().executePendingTransactions();
        ViewGroup content = (ViewGroup) main.findViewById(R.id.id_content);
        // The page just shown is the last child of id_content.
        s.pump(() -> content.getChildAt(content.getChildCount() - 1).getVisibility() == View.VISIBLE);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Runs until the messages list shows these contents (row 0 is the list's pull header, the last its footer). */
    private void rows(String... contents) throws Exception {
        s.pump(() -> {
            // The count is the contents plus the header and footer, e.g. 3 messages give 5. The
            // adapter stays null until the list is set up.
            boolean same = list.getAdapter() != null && list.getCount() == contents.length + 2;
            for (int i = 0; same && i < contents.length; i++) {
                // i + 1 skips the header row.
                same = contents[i].equals(((MsgListItemEntity) list.getItemAtPosition(i + 1)).getContent());
            }
            return same;
        });
    }

    private View openMessages() throws Exception {
        View page = tab(1);
        list = ((PtrListView) page.findViewById(R.id.msglistview)).getRefreshableView();
        rows("有货吗", "价格多少", "请回电话");
        assertTrue(list.isShown());
        return page;
    }

    /** The top window (a popup just shown). */
    private View topWindow(android.app.Activity a) {
        // Popups are added to the window manager as views, and the last one added is on top.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    private MsgDetailsActivity openDetails(int row) {
        // row serves as both position and id. Position 0 is the header, so row 1 is the latest
        // message.
        list.performItemClick(null, row, row);
        // Pause the tabs as if the details screen covered them. deleteMessage resumes them
        // afterwards.
        tabs.pause();
        return Robolectric.buildActivity(MsgDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Drags the details' scroll area by dy and lets go. */
    private static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // A pull down starts at y 10 and a pull up at y 400. For example, -300 from 400 ends at y
        // 100.
        float y0 = dy > 0 ? 10 : 400;
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, y0}, {MotionEvent.ACTION_MOVE, y0 + dy}, {MotionEvent.ACTION_MOVE, y0 + dy},
                {MotionEvent.ACTION_UP, y0 + dy}}) {
            // x stays at 100. Only y moves.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    private static String texts(View v) {
        // A trailing | marks where each text ends, so shows() can match a value that ends exactly
        // at a view's end.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Draws the details screen as a frame does (Robolectric runs no frames, so a smooth scroll never ends and keeps the pull from the touch), then tells if it shows m. */
    private static boolean shows(MsgDetailsActivity d, MsgListItemEntity m) {
        View screen = d.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        String shown = texts(d.findViewById(R.id.linearall));
        return shown.contains(m.getTimeSave() + "|") && shown.contains(m.getContent() + "|");
    }

    @Test
    public void messagesListAndFilter() throws Exception {
        openMessages().findViewById(R.id.msgtitrightlayout).performClick();
        topWindow(main).findViewById(R.id.linear1).performClick(); // 未处理 (pending)
        rows("有货吗", "请回电话");
    }

    @Test
    public void detailsNextAndPrevious() throws Exception {
        openMessages();
        MsgDetailsActivity d = openDetails(2);
        // Positions 2 and 3 are the second and third messages: the one opened and the one after
        // it.
        MsgListItemEntity second = (MsgListItemEntity) list.getItemAtPosition(2), third = (MsgListItemEntity) list.getItemAtPosition(3);
        s.pump(() -> shows(d, second));
        View scroll = d.findViewById(R.id.pull_refresh_scrollview);
        pull(scroll, -300); // up: the next one
        s.pump(() -> shows(d, third));
        pull(scroll, 300); // down: the previous one
        s.pump(() -> shows(d, second));
    }

    @Test
    public void deleteMessage() throws Exception {
        openMessages();
        MsgDetailsActivity d = openDetails(1);
        d.findViewById(R.id.msgtitrightlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick(); // 删除
        s.pump(() -> d.isFinishing());
        // Resume the tabs so the messages page becomes current again.
        tabs.resume();
        // The latest message, the third one added, has key "3" in the store.
        assertFalse(store.leftMessages.containsKey("3"));
        rows("价格多少", "请回电话");
    }

    @Test
    public void markHandled() throws Exception {
        openMessages();
        MsgDetailsActivity d = openDetails(1);
        TextView status = (TextView) d.findViewById(R.id.msg_detail_bottom).findViewById(R.id.textView2);
        s.pump(() -> status.getText().toString().equals("处理留言")); // pending: the bar offers to handle it
        d.findViewById(R.id.msg_detail_bottom).performClick();
        s.pump(() -> topWindow(d).findViewById(R.id.id_arcmenu2) != null);
        ViewGroup menu = (ViewGroup) topWindow(d).findViewById(R.id.id_arcmenu2);
        // The arc menu's items are not clickable at once. Wait until the third child is.
        s.pump(() -> menu.getChildAt(2).isClickable());
        menu.getChildAt(2).performClick(); // 已解决
        // 已解决 must reach the store as dispose 4.
        s.pump(() -> store.leftMessages.get("3").dispose == 4);
        s.pump(() -> status.getText().toString().equals(d.getString(R.string.have_solove)));
    }

    /** Opens the statistics tab and runs until today's page of the site shown has its counters and pie charts. */
    private View statistics(String site, String visitors) throws Exception {
        View page = tab(2);
        TextView title = (TextView) page.findViewById(R.id.msgtitlerightstr);
        s.pump(() -> site.equals(title.getText().toString()));
        return today(visitors);
    }

    private View today(String visitors) throws Exception {
        s.pump(() -> {
            // Page fragments are found by the "android:switcher:<pager id>:<position>" tag. Page 0
            // is today.
            android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_pager + ":0");
            View v = f == null ? null : f.getView();
            // Ready once the visitor counter shows the expected number and linearcontainer has
            // three children. shown() reads the pies from children 1 and 2.
            return v != null && visitors.equals(((TextView) v.findViewById(R.id.staics_fangke_txid)).getText().toString())
                    && ((ViewGroup) v.findViewById(R.id.linearcontainer)).getChildCount() == 3;
        });
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_pager + ":0").getView();
    }

    /** pv, uv, chats, left messages, then the keyword and region pies as name=percent. */
    private static String shown(View today) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.staics_liuliang_txid, R.id.staics_fangke_txid, R.id.staics_comm_txid, R.id.staics_msg_txid}) {
            sb.append(((TextView) today.findViewById(id)).getText()).append(' ');
        }
        ViewGroup charts = (ViewGroup) today.findViewById(R.id.linearcontainer);
        for (int i = 1; i < 3; i++) {
            // Each pie chart is the second child of its group.
            for (PieEntry e : ((PieChart) ((ViewGroup) charts.getChildAt(i)).getChildAt(1)).getData().getDataSet().getEntries()) {
                sb.append(e.getData()).append('=').append(e.getValue()).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void statisticsOfTheSites() throws Exception {
        store.sites.put(2, "www.second.com");
        store.addVisitor("张三", "上海", "鲜花");
        ChatStore.Visitor li = store.addVisitor("李四", "上海", "鲜花");
        store.addMessage(new ChatStore.Msg(li.bid, 10001, store.nextTime(), "在吗"));
        // Of the 5 visitors, the 2 added here are from 上海, so 上海 is 2 / 5 = 40.0 and the rest, 北京,
        // is 60.0. Both keyword entries are 鲜花, giving 100.0.
        View today = statistics("www.example.com", "5");
        // today on site 1: 5 pages, 5 visitors (2 from 上海 searching 鲜花), 1 chatted, 3 left messages
        assertEquals("5 5 1 3 鲜花=100.0 北京=60.0 上海=40.0", shown(today));
    }

    @Test
    public void statisticsOfOneSite() throws Exception {
        store.sites.put(2, "www.second.com");
        ChatStore.Visitor wang = store.addVisitor("王五", "广州", "花篮");
        // Moving the visitor and the left message to site 2 leaves site 1 at 3 visitors.
        wang.siteid = 2;
        store.addLeftMessage(wang.bid, "订花").siteid = 2;
        statistics("www.example.com", "3");
        // Opens the site chooser. Item 1 selects the second site.
        main.findViewById(R.id.statiscicstitlebar).findViewById(R.id.msgtitrightlayout).performClick();
        ((ListView) topWindow(main).findViewById(R.id.listViewSelect)).performItemClick(null, 1, 1);
        // Site 2: 1 page, 1 visitor, no chat, 1 left message. Its only keyword and region make
        // each pie 100.0.
        assertEquals("1 1 0 1 花篮=100.0 广州=100.0", shown(today("1")));
    }
}
