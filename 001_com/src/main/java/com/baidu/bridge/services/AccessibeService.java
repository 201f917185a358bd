/*
 * Accessibility service whose event and interrupt callbacks are both empty, so it reacts to
 * nothing it receives.
 */
package com.baidu.bridge.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class AccessibeService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {

    }
}
