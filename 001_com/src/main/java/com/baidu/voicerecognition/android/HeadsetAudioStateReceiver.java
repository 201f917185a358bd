/*
 * Broadcast receiver that moves a HeadsetScoController from status 4 to 5 once the headset reports
 * audio connected, waking the thread that waits in start.
 */
package com.baidu.voicerecognition.android;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HeadsetAudioStateReceiver extends BroadcastReceiver {

    final HeadsetScoController controller;

    HeadsetAudioStateReceiver(HeadsetScoController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(intent.getAction())) {

            // A missing state extra reads as disconnected, and a connected report in any status
            // other than 4 is ignored.
            if (BluetoothHeadset.STATE_AUDIO_CONNECTED == intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                    BluetoothHeadset.STATE_AUDIO_DISCONNECTED)) {
                synchronized (controller.lock) {
                    if (controller.status == 4) {
                        controller.updateStatus(5);
                    }

                }
            }
        }
        // Logs every received intent, whatever its action, when debug logging is on.
        if (Log.isLoggable("BTScoController", Log.DEBUG)) {
            Log.d("BTScoController", intent.toString());
        }

    }

}
