package com.baidu.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.bridge.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aapt resources reach Robolectric and the app's preferences keep what is saved. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void resourcesAndPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.baidu.bridge", app.getPackageName());
        assertEquals("百度商桥", app.getString(R.string.app_name));
        // initPrefs must come before putInt; the value is read back through getInt2.
        SpUtil.initPrefs(app);
        SpUtil.putInt("cacheMaxVersion", 7);
        assertEquals(7, SpUtil.getInt2("cacheMaxVersion", 0));
    }
}
