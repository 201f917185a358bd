package com.baidu.rigel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.invoker.ChatData;

import bridgestub.ChatServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The visitor chat SDK against the stand-in web-IM server on 127.0.0.1 (ChatConfig.init). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // any host app
public class ChatActivityTest {
    private Application app;
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ChatServer(0, "demo:demo");
        ChatConfig.init(app, "test", server.startWebHost(0).getUrl() + "/");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** A chat of this visitor on this site, stored as ChatActivity stores it. */
    private void chat(String vid, String siteId, String text) {
        BRSession s = new BRSession();
        s.visitor.setUid(vid);
        s.visitor = DBManager.getInstance().updateOrInsertVisitor(s.visitor);
        s.site.setSiteId(siteId);
        s.site = DBManager.getInstance().updateOrInsertSite(s);
        ChatInformation c = ChatInformation.createChat(text, System.currentTimeMillis(), 2, s);
        c.setSiteId(siteId);
        DBManager.getInstance().add(c, s);
    }

    @Test
    public void historyHasOneRowPerSiteAndDeletesOne() {
        chat("h1", "11", "a");
        chat("h1", "11", "b");
        chat("h1", "12", "c");
        assertEquals(2, ChatData.queryHistoryMessage("h1", 100).size());
        ChatData.delHistoryMessageBySiteId("11");
        assertEquals("12", ChatData.queryHistoryMessage("h1", 100).get(0).getSiteId());
        assertEquals(1, ChatData.queryHistoryMessage("h1", 100).size());
    }

    @Test
    public void mergeVidMovesRows() {
        chat("old", "21", "a");
        assertTrue(ChatData.mergeVid("old", "new"));
        assertEquals(0, ChatData.queryHistoryMessage("old", 100).size());
        assertEquals(1, ChatData.queryHistoryMessage("new", 100).size());
    }
}
