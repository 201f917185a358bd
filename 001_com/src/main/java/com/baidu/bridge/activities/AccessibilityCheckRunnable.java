/*
 * Opens the accessibility screen from the main tab activity when accessibility is available and
 * the saved preference says it has not been launched before.
 */
package com.baidu.bridge.activities;

import android.content.Intent;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.accessibility.AccessibilityActivity;
import com.baidu.bridge.accessibility.AccessibilityUtils;
import com.baidu.bridge.utils.SpUtil;

/**
 * Accessibility运行类
 */
class AccessibilityCheckRunnable implements Runnable {
    final MainTabActivity activity;
    /**
     * Read once from the saved preference at construction. run never updates it, so an instance
     * keeps the value it was built with.
     */
    boolean hasInvokedAccessibility;

    AccessibilityCheckRunnable(MainTabActivity activity) {
        this.activity = activity;
        this.hasInvokedAccessibility = SpUtil.getBoolean2("has_invoke_accessibility", false);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Both checks must pass. If the preference is already true, nothing opens, whatever the
        // accessibility state.
        if (AccessibilityUtils.isAccessibilityAvailable(BridgeApplication.appContext) && !this.hasInvokedAccessibility) {
            Intent accessIntent = new Intent(this.activity, AccessibilityActivity.class);
            this.activity.startActivity(accessIntent);
        }
    }
}
