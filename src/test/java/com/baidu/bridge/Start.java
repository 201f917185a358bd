package com.baidu.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.baidu.bridge.activities.LoginActivity;
import com.baidu.bridge.activities.Logo;
import com.baidu.bridge.activities.NewUserTutorialsActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start, not a test (surefire's *Test pattern does not pick it up): the launcher Logo under
 * Robolectric with the stand-in chat server on 127.0.0.1 and the app's setting pointed at it; it prints each
 * screen shown and writes target/start.png of the last one. With -Daccount and -Dpassword it logs in.
 *   mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Daccount=demo -Dpassword=demo]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private StandIn s;

    /** Shows the screens started since the last call, in the order they were started; returns the top one. */
    private Activity showStarted(Activity last) throws Exception {
        List<Intent> started = new ArrayList<Intent>();
        // The shadow hands started intents back newest first, so each is inserted at the front and
        // the loop below walks them in the order they were started.
        for (Intent i; (i = shadowOf(s.app).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        for (Intent i : started) {
            // The screen class comes from the intent's component, and the intent itself is passed
            // so its extras reach onCreate; setup() runs create, start and resume.
            Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
            System.out.println("screen: " + a.getClass().getSimpleName());
            if (a instanceof NewUserTutorialsActivity) { // turned to its last page and closed, as a user does
                ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
                // The last page is count - 1; only there is the continue button meant to be
                // reachable.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                // Lets the page change and its layout run before the buttons are looked at.
                ShadowLooper.idleMainLooper();
                // The pager holds more than one page as children, so only a continue button that
                // is visible is clicked.
                for (int c = 0; c < pager.getChildCount(); c++) {
                    View button = pager.getChildAt(c).findViewById(R.id.btn_continue);
                    if (button.getVisibility() == View.VISIBLE) {
                        button.performClick();
                    }
                }
                System.out.println("  " + pager.getAdapter().getCount() + " pages, closed: " + a.isFinishing());
            } else {
                // A tutorial screen is never returned, so the screenshot and login step act on the
                // screen behind it.
                last = a;
            }
        }
        return last;
    }

    @Test
    public void start() throws Exception {
        s = new StandIn();
        // Keeps the app's log off stdout, so only the screen lines print.
        ShadowLog.stream = null;
        System.out.println("screen: Logo");
        Activity logo = Robolectric.buildActivity(Logo.class).setup().get();
        s.pump(logo::isFinishing); // at once, or after the auto-login of a remembered account
        Activity last = showStarted(logo);
        String account = System.getProperty("account");
        if (account != null && last instanceof LoginActivity) {
            LoginActivity login = (LoginActivity) last;
            ((EditText) login.findViewById(R.id.edit_username)).setText(account);
            ((EditText) login.findViewById(R.id.edit_password)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.btn_login).performClick();
            System.out.println("logging in as " + account);
            // Stops on either a newly started screen or the newest s.ui entry with this prefix.
            // Peeking leaves the intent queued for showStarted.
            s.pump(() -> shadowOf(s.app).peekNextStartedActivity() != null || !s.ui.isEmpty() && s.ui.get(s.ui.size() - 1).startsWith("-16777214"));
            last = showStarted(login);
        }
        View root = last.getWindow().getDecorView();
        // The NATIVE graphics mode on the class makes draw paint real pixels. createBitmap rejects
        // a zero width or height, so the decor view must already be laid out.
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen " + last.getClass().getSimpleName() + " written to target/start.png; last message: " + ShadowToast.getTextOfLatestToast());
        s.close();
    }
}
