/*
 * Receives the headset profile proxy requested by HeadsetScoController.start and reports the
 * result through the controller's status. While status is 1, it selects the first connected device
 * and sets 2, or sets 3 when none are connected. In any other status the proxy is closed at once,
 * and a pending stop (7) is completed by returning to 0.
 */
package com.baidu.voicerecognition.android;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.List;

class HeadsetServiceListener implements BluetoothProfile.ServiceListener {

    final HeadsetScoController controller;

    HeadsetServiceListener(HeadsetScoController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET) {
            // Stored before lock is taken, so start can use it once status 2 wakes it.
            controller.headset = (BluetoothHeadset) proxy;
            synchronized (controller.lock) {
                List<BluetoothDevice> devices = controller.headset.getConnectedDevices();
                if (controller.status == 1) {
                    if (devices.size() > 0) {
                        controller.headsetDevice = devices.get(0);
                        controller.updateStatus(2);
                    } else {
                        controller.updateStatus(3);
                    }

                } else {
                    controller.helper.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, controller.headset);
                    if (controller.status == 7) {
                        controller.updateStatus(0);
                    }
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // Cleared without taking lock; the controller's teardown skips the proxy calls while it is
        // null.
        controller.headset = null;
        if (Log.isLoggable("BTScoController", Log.DEBUG)) {
            Log.d("BTScoController", "onServiceDisconnected profile:" + profile);
        }
    }

}
