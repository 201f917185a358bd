package com.baidu.bridge.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.bridge.R;
import com.baidu.bridge.StandIn;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher, the tutorial, the login screen and the main tab shell, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandIn s;

    @Before
    public void setUp() throws Exception {
        s = new StandIn();
        for (Object account : UserDao.getInstance().getAccounts()) { // the database outlives a test
            UserDao.getInstance().deleteByAccount((String) account);
        }
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    /**
     * Pops the next queued start, so consecutive calls walk the launches in order. Null means the
     * queue is empty, which lets a final null prove that nothing else was started.
     */
    private String next() {
        Intent i = shadowOf(s.app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    /**
     * Saves an account with the remember flag set. The time value is used both as lastLoginTime
     * and, cast to int, as imid, so accounts saved with 1 and 2 get distinct ids and a login
     * order.
     */
    private void remember(String account, long time) {
        User u = new User(account, "demo");
        u.isRememberPassword = true;
        u.lastLoginTime = time;
        u.imid = (int) time;
        UserDao.getInstance().insert2(u);
    }

    /**
     * Types into a fresh login form and clicks login. Callers wait for the outcome themselves.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_username)).setText(account);
        ((EditText) a.findViewById(R.id.edit_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void startRoutesToLoginTutorialAndMain() throws Exception {
        Robolectric.buildActivity(Logo.class).setup();
        assertEquals(".activities.NewUserTutorialsActivity", next()); // the latest first
        assertEquals(".activities.LoginActivity", next());
        NewUserTutorialsActivity t = Robolectric.buildActivity(NewUserTutorialsActivity.class).setup().get();
        assertEquals(3, ((ViewPager) t.findViewById(R.id.view_pager)).getAdapter().getCount());
        // With a remembered account, the next launch must go to the main tab instead of the login
        // screen.
        remember("demo", 1);
        Robolectric.buildActivity(Logo.class).setup();
        // Wait until a start is queued. Calling next() straight away would return null if the
        // routing has not run yet.
        s.pump(() -> shadowOf(s.app).peekNextStartedActivity() != null);
        assertEquals(".activities.MainTabActivity", next());
        assertNull(next()); // the tutorial only once per version
    }

    @Test
    public void loginRefusesEmptyFields() {
        login("demo", "");
        assertEquals("用户名或者密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void loginReachesMainTab() throws Exception {
        login("demo", "demo");
        s.pump(() -> shadowOf(s.app).peekNextStartedActivity() != null);
        assertEquals(".activities.MainTabActivity", next());
        MainTabActivity m = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        m.findViewById(R.id.convertab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(false, m.visitorListFragment.isHidden());
        assertEquals(true, m.onlineVisitorsFragment.isHidden());
    }

    @Test
    public void rememberedAccountPickedAndDeleted() {
        remember("first", 1);
        remember("second", 2);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opens the popup of remembered accounts.
        a.moreUserImage.performClick();
        // Runs 200 ms of looper time so work posted with a delay by the click has run before the
        // popup's list is read.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListView list = (ListView) a.accountPopup.getContentView();
        list.performItemClick(null, 1, 1); // the latest first
        assertEquals("first", a.usernameEdit.getText().toString());
        // The second click reopens the popup for the delete button.
        a.moreUserImage.performClick();
        // Position 1 is "first" because the list puts the latest first. Deleting it leaves
        // "second" in the username field.
        list.getAdapter().getView(1, null, list).findViewById(R.id.deletebt).performClick();
        assertNull(UserDao.getInstance().findByAccount("first"));
        assertEquals("second", a.usernameEdit.getText().toString());
    }
}
