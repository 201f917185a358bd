package com.baidu.bridge.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.StandIn;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.utils.ConfigWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The older screens brought into the build: permission request, about, message detail page, feedback. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private StandIn s;

    @After
    public void tearDown() throws Exception {
        if (s != null) {
            s.close();
        }
    }

    @Test
    public void permissionRequestedAndResultHandedOn() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        RequestPermissionActivity.start(RuntimeEnvironment.getApplication(), perms, 7);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RequestPermissionActivity a = Robolectric.buildActivity(RequestPermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(perms, request.requestedPermissions);
        // Stands in for the system's answer. The request code must match the 7 passed to start.
        a.onRequestPermissionsResult(7, perms, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(a.isFinishing());
        // The first PermissionHelper log entry carries the result handed on.
        assertTrue(ShadowLog.getLogsForTag("PermissionHelper").get(0).msg.endsWith("RECORD_AUDIO granted=true"));
    }

    @Test
    public void aboutShowsVersion() {
        About a = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("当前版本：V1.0", ((TextView) a.findViewById(R.id.version_text)).getText().toString());
    }

    @Test
    public void detailPageLoadedWithSessionCookie() throws Exception {
        s = new StandIn();
        s.loginReady();
        String host = "http://" + ConfigWriter.getInstance().getWebServer();
        Intent intent = new Intent(s.app, DetailMessage.class).putExtra("url", host + "/msg").putExtra("info", "张三");
        DetailMessage d = Robolectric.buildActivity(DetailMessage.class, intent).setup().get();
        assertEquals(host + "/msg", shadowOf((WebView) d.findViewById(R.id.detailmsg_webview)).getLastLoadedUrl());
        String session = UserManager.getInstance().getUser().sessionId;
        // The session must be non-empty, or the contains check would pass on "SESSIONID=" alone.
        assertTrue(session.length() > 0 && CookieManager.getInstance().getCookie(host).contains("SESSIONID=" + session));
    }

    @Test
    public void feedbackSentToWebHost() throws Exception {
        s = new StandIn();
        s.loginReady();
        Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
        ((EditText) f.findViewById(R.id.feedback)).setText("旧页反馈");
        f.findViewById(R.id.feedback_button).performClick();
        // The screen finishes only after the web host has answered, so the stored feedback is
        // there to read.
        s.pump(() -> f.isFinishing());
        assertEquals("旧页反馈", s.server.store.feedback.get(0).get("content"));
    }
}
