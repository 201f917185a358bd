/*
 * Cancel-button handler of the optional update dialog that saves the current time in preferences
 * as the last hint time, which showUpdateDialog reads back.
 */
package com.baidu.bridge.logic;

import android.content.DialogInterface;

import com.baidu.bridge.utils.SpUtil;

class HintTimeClickListener implements DialogInterface.OnClickListener {
    final UpdateManager updateManager;

    HintTimeClickListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SpUtil.putLong("com.baidu.newbrige.last_hint_time", System.currentTimeMillis());
    }
}
