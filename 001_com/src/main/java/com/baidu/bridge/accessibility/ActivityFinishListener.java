/*
 * Click handler for the finish button that closes the owning AccessibilityActivity, whatever label
 * the button shows.
 */
package com.baidu.bridge.accessibility;

import android.view.View;

class ActivityFinishListener implements View.OnClickListener {
    final AccessibilityActivity activity;

    ActivityFinishListener(AccessibilityActivity accessibilityactivity) {
        activity = accessibilityactivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
