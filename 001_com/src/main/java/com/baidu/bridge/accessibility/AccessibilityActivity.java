/*
 * Builds a setup checklist screen with one row for turning on this app's accessibility service,
 * then rows chosen by device brand that each open a vendor settings action through a click
 * listener. Every row is inflated from one shared item layout, appended to containerLayout and
 * registered in itemViews under a key that, for vendor rows, is also the SpUtil flag read for that
 * row. onCreate clears those flags, so vendor buttons start disabled and onResume enables each
 * only while the accessibility service is on and its flag is still unset. onResume then scans
 * every registered row to relabel the finish button and stops AccessibilityService.
 */
package com.baidu.bridge.accessibility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.SpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccessibilityActivity extends BaseActivity {

    /**
     * Vertical list that receives every row and divider in the order the add methods run; onCreate
     * must assign it before any add method is called.
     */
    private LinearLayout containerLayout;
    private Button finishButton;
    /**
     * Maps a row key to its inflated row. onResume and onActivityResult fetch rows here by key, so
     * their brand checks must match addVendorItems for each looked-up key to have been registered.
     */
    private HashMap itemViews = new HashMap();

    /**
     * Runs the getprop shell command for property s and returns the first line it prints. It
     * returns null when exec or reading throws IOException, and readLine also yields null if the
     * command prints nothing.
     */
    public static String getSystemProperty(String s) {
        java.lang.Process process;
        process = null;
        String s1;
        BufferedReader bufferedreader1;
        s1 = null;
        bufferedreader1 = null;
        String s2;
        try {
            Runtime runtime = Runtime.getRuntime();
            StringBuilder stringbuilder = new StringBuilder("getprop");
            String line = stringbuilder.append(" ").append(s).toString();
            process = runtime.exec(line);
            // Only one line is read, so a property value spanning several lines comes back as its
            // first line.
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            bufferedreader1 = bufferedreader;
            s2 = bufferedreader1.readLine();
            s1 = s2;
        } catch (IOException ioexception) {
            Log.e("AccessibilityActivity", (new StringBuilder())
                    .append("Unable to read sysprop ").append(s).toString(), ioexception);
            return null;
        }
        finally {
            // The finally block runs on both paths, including after the catch's return, so the
            // reader is closed whenever it was created; a failure while closing is only logged.
            if (bufferedreader1 != null) {
                try {
                    bufferedreader1.close();
                } catch (IOException ioexception2) {
                    Log.e("AccessibilityActivity", "Exception while closing InputStream", ioexception2);
                }
            }
        }
        return s1;
    }

    /**
     * Checks two secure settings: the global accessibility_enabled value must be 1, and the
     * colon-separated enabled_accessibility_services list must contain this app's entry, compared
     * ignoring case. Example: for package p the wanted entry is
     * p/com.baidu.bridge.accessibility.BridgeAccessibilityService, and a list
     * "a/b:p/com.baidu.bridge.accessibility.BridgeAccessibilityService" matches on its second
     * token. A missing accessibility_enabled setting counts as 0, and a null service list also
     * gives false.
     */
    private boolean isAccessibilityServiceEnabled(Context context) {

        int i;
        boolean flag = false;
        String settingValue = (new StringBuilder()).append(getPackageName()).append("/")
                .append(com.baidu.bridge.accessibility.BridgeAccessibilityService.class.getCanonicalName()).toString();
        TextUtils.SimpleStringSplitter simplestringsplitter = new TextUtils.SimpleStringSplitter(':');
        try {
            i = android.provider.Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_enabled");
        } catch (android.provider.Settings.SettingNotFoundException e) {
            Logger.error("AccessibilityActivity",
                    "Error finding setting, default accessibility to not found: " + e.getMessage());
            i = 0;
        }
        if (i == 1) {
            String s1 = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
            if (s1 != null) {
                simplestringsplitter.setString(s1);
                // The loop returns false as soon as tokens run out; falling out of it means the
                // last token read matched, so the flag is set.
                do {
                    if (!simplestringsplitter.hasNext()) {
                        return flag;
                    }
                } while (!simplestringsplitter.next().equalsIgnoreCase(settingValue));
                flag = true;
            }
        } else {
            Log.v("AccessibilityActivity", "***ACCESSIBILITY IS DISABLED***");
        }
        return flag;
    }

    /**
     * Chooses at most one brand branch by substring of the lower-cased Build.BRAND, tested in this
     * order. Every brand other than Xiaomi also has to pass its AccessibilityUtils support check,
     * or no vendor rows are added. Xiaomi always gets the WLAN row and adds the guard row only
     * when the MIUI version property reads exactly V7, with a divider between them.
     */
    private void addVendorItems() {
        String s = Build.BRAND.toLowerCase();
        Logger.debug("wtf", (new StringBuilder()).append("deviceBrand->").append(s).toString());
        if (s.contains("xiaomi")) {
            addXiaomiWlanItem();
            if ("V7".equals(getSystemProperty("ro.miui.ui.version.name"))) {
                addDivider();
                addXiaomiGuardItem();
            }

        } else if (s.contains("samsung") && AccessibilityUtils.isSamsungSupported(this)) {
            addSamsungAutoStartItem();
        } else if (s.contains("oppo") && AccessibilityUtils.isOppoSupported(this)) {
            addOppoAutoStartItem();
            addDivider();
            addOppoBackgroundItem();
            addDivider();
            addOppoBatteryItem();
        } else if (s.contains("meizu") && AccessibilityUtils.isMeizuSupported(this)) {
            addMeizuAutoStartItem();
        } else if (s.contains("vivo") && AccessibilityUtils.isVivoSupported(this)) {
            addVivoAutoStartItem();
        }
    }

    /**
     * Adds the first row of the list. Its button opens the settings flow only while the service is
     * off and is disabled otherwise, so a disabled button marks this step as done for the
     * finish-button scan in onResume.
     */
    private void addAccessibilityItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        textview.setText("开启商桥辅助设置");
        textview1.setText("辅助设置->示例商桥辅助->开启服务");
        if (!isAccessibilityServiceEnabled(getApplicationContext())) {
            button.setOnClickListener(new AccessibilitySettingsClickListener(this));
        } else {
            button.setEnabled(false);
        }
        containerLayout.addView(linearlayout);
        itemViews.put("accessiblity_setting", linearlayout);
    }


    /**
     * Every vendor row follows this pattern: inflate the shared layout, fill step and description
     * text, disable the button, attach the vendor listener and register the row under its flag
     * key. The button stays disabled until onResume finds the accessibility service on and this
     * row's flag unset.
     */
    private void addXiaomiWlanItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        button.setEnabled(false);
        textview.setText("Wlan优化设置");
        textview1.setText("关闭系统Wlan优化，避免商桥退到后台无法进行网络连接（为了方便用户，点击后将自动完成设置）");
        button.setOnClickListener(new WlanOptimizeClickListener(this));
        containerLayout.addView(linearlayout);
        itemViews.put("xiaomi_wlan_optimize_off", linearlayout);
    }


    /**
     * Added only on MIUI V7; onResume repeats the same property check before reading this row, so
     * the lookup finds it.
     */
    private void addXiaomiGuardItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        button.setEnabled(false);
        textview.setText("隐身模式设置");
        textview1.setText("把商桥排除在隐身模式之外，保证商桥不掉线，不漏消息（为了方便用户，点击后将自动完成设置）");
        button.setOnClickListener(new GuardModeClickListener(this));
        containerLayout.addView(linearlayout);
        itemViews.put("xiaomi_guard_mode", linearlayout);
    }


    /**
     * Samsung gets just this single row; its listener is SamsungAutoStartClickListener.
     */
    private void addSamsungAutoStartItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        button.setEnabled(false);
        textview.setText("自启动应用程序管理");
        textview1.setText("把商桥添加到自动运行应用程序中，保证商桥不掉线，不漏消息（为了方便用户，点击后将自动完成设置）");
        button.setOnClickListener(new SamsungAutoStartClickListener(this));
        containerLayout.addView(linearlayout);
        itemViews.put("samsung_auto_start", linearlayout);
    }


    private void addMeizuAutoStartItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        button.setEnabled(false);

        textview.setText("自启动应用程序管理");
        textview1.setText("把商桥添加到自动运行应用程序中，保证商桥不掉线，不漏消息（为了方便用户，点击后将自动完成设置）");

        button.setOnClickListener(new MeizuAutoStartClickListener(this));
        containerLayout.addView(linearlayout);
        itemViews.put("meizu_auto_start", linearlayout);
    }

    /**
     * vivo gets just this single row; it is registered under vivo_auto_start, the key onResume
     * reads for the vivo branch.
     */
    private void addVivoAutoStartItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        button.setEnabled(false);

        textview.setText("自启动应用程序管理");
        textview1.setText("把商桥添加到自动运行应用程序中，保证商桥不掉线，不漏消息。");

        button.setOnClickListener(new VivoAutoStartClickListener(this));
        containerLayout.addView(linearlayout);
        itemViews.put("vivo_auto_start", linearlayout);
    }


    /**
     * First of three OPPO rows, added in the order auto-start, background, battery with dividers
     * between them.
     */
    private void addOppoAutoStartItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        button.setEnabled(false);
        textview.setText("自启动应用程序管理");
        textview1.setText("把商桥添加到自启动应用程序中，保证商桥不掉线，不漏消息（为了方便用户，点击后将自动完成设置）");
        button.setOnClickListener(new OppoAutoStartClickListener(this));
        containerLayout.addView(linearlayout);
        itemViews.put("oppo_auto_start", linearlayout);
    }


    /**
     * Its listener shows a toast and does not start AccessibilityService, unlike the OPPO
     * background row.
     */
    private void addOppoBatteryItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        button.setEnabled(false);
        textview.setText("电量模式管理");
        textview1.setText("关闭省电模式（开启省电模式会开启纯净后台，导致商桥无法在后台运行。商桥运行一段时间后会出现在耗电异常中，请关闭优化）");
        button.setOnClickListener(new OppoBatteryClickListener(this));
        containerLayout.addView(linearlayout);
        itemViews.put("oppo_battery_mode", linearlayout);

    }


    private void addOppoBackgroundItem() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accessibility_setting_item, null);
        TextView textview = (TextView) linearlayout.findViewById(R.id.step_tv);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.desc_tv);
        Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
        button.setEnabled(false);
        textview.setText("纯净后台管理");
        textview1.setText("添加到运行后台运行，保证商桥不掉线，不漏消息（为了方便用户，点击后将自动完成设置）");
        button.setOnClickListener(new OppoBackgroundClickListener(this));
        containerLayout.addView(linearlayout);
        itemViews.put("oppo_background_run", linearlayout);
    }


    /**
     * Adds an empty spacer 40 pixels tall spanning the full width (-1 is MATCH_PARENT). Spacers
     * are not put into itemViews, so the finish-button scan ignores them.
     */
    private void addDivider() {
        View view = new View(this);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, 40);
        containerLayout.addView(view, layoutparams);
    }

    @Override
    protected Handler createHandler() {
        return null;
    }

    /**
     * Returns 0; onCreate sets its own content view through setContentView.
     */
    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    /**
     * For request code 101, if the service is now on, the accessibility row's button is disabled
     * so that row counts as done; any other request code is ignored. onActivityResult runs before
     * onResume, so the scan in onResume already sees this disabled button.
     */
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        if (i == 101 && isAccessibilityServiceEnabled(this)) {
            LinearLayout linearlayout = (LinearLayout) itemViews.get("accessiblity_setting");
            Button button = (Button) linearlayout.findViewById(R.id.go_setting_btn);
            button.setEnabled(false);
        }
    }

    /**
     * Stores the same has_invoke_accessibility flag that onCreate stores, after the default back
     * handling.
     */
    public void onBackPressed() {
        super.onBackPressed();
        SpUtil.putBoolean("has_invoke_accessibility", true);
    }

    @Override
    protected void onAttach(Context context) {
    }

    protected void onCreate(Bundle android) {
        // Feature 1 is the no-title window feature; it has to be requested before setContentView
        // below.
        requestWindowFeature(1);
        super.onCreate(android);
        SpUtil.putBoolean("has_invoke_accessibility", true);
        // Clearing every vendor flag resets progress on each creation, so once the service is on,
        // onResume enables every vendor button again.
        SpUtil.remove("xiaomi_wlan_optimize_off");
        SpUtil.remove("xiaomi_guard_mode");
        SpUtil.remove("xiaomi_auto_start");
        SpUtil.remove("samsung_auto_start");
        SpUtil.remove("oppo_auto_start");
        SpUtil.remove("oppo_battery_mode");
        SpUtil.remove("oppo_background_run");
        SpUtil.remove("meizu_auto_start");
        SpUtil.remove("vivo_auto_start");
        setContentView(R.layout.accessibility_activity);
        containerLayout = (LinearLayout) findViewById(R.id.container_ll);
        finishButton = (Button) findViewById(R.id.finish_btn);
        // Order matters: containerLayout and finishButton are found first, then the accessibility
        // row always comes first, followed by a divider and the brand rows.
        addAccessibilityItem();
        addDivider();
        addVendorItems();
        finishButton.setOnClickListener(new ActivityFinishListener(this));

    }

    @Override
    protected void onDetach(Context context) {
    }

    @Override
    protected void onPrepare(Context context) {
    }

    /**
     * Refreshes button states each time the screen comes back, for example after a listener opened
     * a vendor settings screen.
     */
    protected void onResume() {
        super.onResume();
        Log.i("AccessibilityActivity", "onResume" + SpUtil.getBoolean2("xiaomi_guard_mode", false));
        // Vendor buttons are touched only while the accessibility service is on; otherwise each
        // keeps whatever enabled state it already had.
        if (isAccessibilityServiceEnabled(this)) {
            String s = Build.BRAND.toLowerCase();
            if (s.contains("xiaomi")) {
                LinearLayout linearlayout3 = (LinearLayout) itemViews.get("xiaomi_wlan_optimize_off");
                Button button6 = (Button) linearlayout3.findViewById(R.id.go_setting_btn);
                boolean flag8;
                // A button is enabled exactly when its SpUtil flag reads false, which is also the
                // default when the key is absent; once the flag reads true the button is disabled
                // and that row counts as done.
                if (!SpUtil.getBoolean2("xiaomi_wlan_optimize_off", false)) {
                    flag8 = true;
                } else {
                    flag8 = false;
                }
                button6.setEnabled(flag8);

                // Runs getprop again rather than caching the version, matching the condition
                // addVendorItems used to add the guard row.
                if ("V7".equals(getSystemProperty("ro.miui.ui.version.name"))) {
                    LinearLayout linearlayout4 = (LinearLayout) itemViews.get("xiaomi_guard_mode");
                    Button button7 = (Button) linearlayout4.findViewById(R.id.go_setting_btn);
                    boolean flag9;
                    if (!SpUtil.getBoolean2("xiaomi_guard_mode", false)) {
                        flag9 = true;
                    } else {
                        flag9 = false;
                    }
                    button7.setEnabled(flag9);
                    Logger.debug("AccessibilityActivity", "onResume===" + SpUtil.getBoolean2("xiaomi_guard_mode", false));
                }
            } else if (s.contains("samsung") && AccessibilityUtils.isSamsungSupported(this)) {
                LinearLayout linearlayout = (LinearLayout) itemViews.get("samsung_auto_start");
                Button button3 = (Button) linearlayout.findViewById(R.id.go_setting_btn);
                boolean flag3;
                if (!SpUtil.getBoolean2("samsung_auto_start", false)) {
                    flag3 = true;
                } else {
                    flag3 = false;
                }
                button3.setEnabled(flag3);
            } else if (s.contains("oppo") && AccessibilityUtils.isOppoSupported(this)) {
                LinearLayout linearlayout5 = (LinearLayout) itemViews.get("oppo_auto_start");
                Button button8 = (Button) linearlayout5.findViewById(R.id.go_setting_btn);
                boolean flag10;
                if (!SpUtil.getBoolean2("oppo_auto_start", false)) {
                    flag10 = true;
                } else {
                    flag10 = false;
                }
                button8.setEnabled(flag10);

                LinearLayout linearlayout6 = (LinearLayout) itemViews.get("oppo_battery_mode");
                Button button9 = (Button) linearlayout6.findViewById(R.id.go_setting_btn);
                boolean flag11;
                if (!SpUtil.getBoolean2("oppo_battery_mode", false)) {
                    flag11 = true;
                } else {
                    flag11 = false;
                }
                button9.setEnabled(flag11);
                LinearLayout linearlayout7 = (LinearLayout) itemViews.get("oppo_background_run");
                Button button10 = (Button) linearlayout7.findViewById(R.id.go_setting_btn);
                boolean flag12;
                if (!SpUtil.getBoolean2("oppo_background_run", false)) {
                    flag12 = true;
                } else {
                    flag12 = false;
                }
                button10.setEnabled(flag12);
            } else if (s.contains("meizu") && AccessibilityUtils.isMeizuSupported(this)) {
                LinearLayout linearlayout11 = (LinearLayout) itemViews.get("meizu_auto_start");
                Button button12 = (Button) linearlayout11.findViewById(R.id.go_setting_btn);
                boolean flag14;
                if (!SpUtil.getBoolean2("meizu_auto_start", false)) {
                    flag14 = true;
                } else {
                    flag14 = false;
                }
                button12.setEnabled(flag14);
            } else if (s.contains("vivo") && AccessibilityUtils.isVivoSupported(this)) {
                LinearLayout linearlayout11 = (LinearLayout) itemViews.get("vivo_auto_start");
                Button button12 = (Button) linearlayout11.findViewById(R.id.go_setting_btn);
                boolean flag14;
                if (!SpUtil.getBoolean2("vivo_auto_start", false)) {
                    flag14 = true;
                } else {
                    flag14 = false;
                }
                button12.setEnabled(flag14);
            }
        }
        // every item is done once none of its buttons is still enabled
        boolean allDone = true;
        // Example: accessibility button disabled, Xiaomi WLAN disabled, guard still enabled gives
        // allDone false and the set-later label. The divider views are not in itemViews, so they
        // never affect the result.
        for (Iterator iterator1 = itemViews.entrySet().iterator(); iterator1.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator1.next();

            LinearLayout linearlayout9 = (LinearLayout) entry.getValue();
            Button button11 = (Button) linearlayout9.findViewById(R.id.go_setting_btn);
            if (button11.isEnabled()) {
                allDone = false;
            }
        }
        if (allDone) {
            // The first label means done and the second means set up later; either way the button
            // only finishes the activity through ActivityFinishListener.
            finishButton.setText("完成");
        } else {
            finishButton.setText("以后再设置");
        }

        // Runs on every resume, so coming back to this screen from a vendor settings screen stops
        // the overlay service started by a row's listener.
        stopService(new Intent(this, AccessibilityService.class));

    }

}
