/*
 * Click handler that closes the help activity, whatever view was clicked.
 */
package com.baidu.bridge.activities;

import android.view.View;

class HelpBackClickListener implements View.OnClickListener {
    final HelpActivity activity;
    HelpBackClickListener(HelpActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
                        activity.finish();
                    }
}
