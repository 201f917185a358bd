package com.baidu.bridge.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.baidu.bridge.utils.Logger;

class BatteryReceiver extends BroadcastReceiver {

    final MessageReceiverService service;

    BatteryReceiver(MessageReceiverService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs. level is -1 if the broadcast lacks it, and scale defaults to 100.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        Logger.debug("MessageReceiverService", "battery level: " + level + "/" + scale);
    }
}
