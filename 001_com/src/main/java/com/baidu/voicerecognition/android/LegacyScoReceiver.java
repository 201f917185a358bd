/*
 * Broadcast receiver registered by LegacyScoController.start that passes every received intent to
 * onScoStateChanged, which decides whether SCO audio is connected.
 */
package com.baidu.voicerecognition.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LegacyScoReceiver extends BroadcastReceiver {

    final LegacyScoController controller;

    LegacyScoReceiver(LegacyScoController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        controller.onScoStateChanged(intent);
    }

}
