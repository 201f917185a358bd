/*
 * Opens Bluetooth SCO audio through the headset profile by starting voice recognition on the first
 * connected headset, as a small state machine guarded by lock. start requests a profile proxy and
 * waits for HeadsetServiceListener to move status from 1 to 2 (device found) or 3 (none). It then
 * registers HeadsetAudioStateReceiver, sets 4 and waits for the receiver to set 5. Both waits
 * share one 3000 ms budget, reset when start begins from idle. stop tears down from 4 or 5; from 1
 * it sets 7 so that a proxy arriving later is closed.
 */
package com.baidu.voicerecognition.android;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.util.Log;

@TargetApi (11)
class HeadsetScoController extends ScoController {

    BluetoothDevice headsetDevice;

    final AudioSessionHelper helper;

    BluetoothHeadset headset;

    // Changed only through updateStatus, so each change notifies the threads waiting on lock.
    int status = 0;

    byte[] lock = new byte[0];

    private long timeoutMs = 3000;

    private BroadcastReceiver audioStateReceiver = new HeadsetAudioStateReceiver(this);

    private BluetoothProfile.ServiceListener serviceListener = new HeadsetServiceListener(this);

    HeadsetScoController(AudioSessionHelper helper) {
        super(helper);
        this.helper = helper;
    }

    // Takes lock itself; since Java monitors are reentrant, callers that already hold lock may
    // call it.
    final void updateStatus(int status) {
        if (Log.isLoggable("BTScoController", Log.DEBUG)) {
            Log.d("BTScoController", String.format("update status current status is %1$d," + "status is %2$d",
                    this.status, status));
        }
        synchronized (lock) {
            this.status = status;
            lock.notifyAll();
        }
    }

    /**
     * 在剩余超时时间内等待状态离开 fromState
     *
     * @param fromState
     * @param toState
     * @return 最终状态是否为 toState
     */
    private boolean waitForStatus(int fromState, int toState) {
        // lock.wait releases lock, which lets the listener, the receiver and stop change status in
        // the meantime. Elapsed time is subtracted from the shared budget: if the first wait took
        // 1200 ms, the second gets 1800. Status moving from 1 to 3 also ends the loop, but the
        // result is false.
        synchronized (lock) {

            while (status == fromState && timeoutMs > 0) {
                long before = System.nanoTime();
                try {
                    lock.wait(timeoutMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long after = System.nanoTime();
                timeoutMs -= (after - before) / 1000000l;
            }

            return status == toState;
        }
    }

    @Override
    public void start() {
        synchronized (lock) {
            if (status == 0) {
                timeoutMs = 3000;
                updateStatus(1);

                if (!helper.bluetoothAdapter.getProfileProxy(helper.appContext, serviceListener, BluetoothProfile.HEADSET)) {
                    if (Log.isLoggable("BTScoController", Log.DEBUG)) {
                        Log.d("BTScoController", "get headset error");
                    }
                    updateStatus(3);
                }

                // Returns at once when the proxy request failed above, because status is already
                // 3.
                if (waitForStatus(1, 2)) {

                    helper.appContext.registerReceiver(audioStateReceiver,
                            new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
                    updateStatus(4);
                    // A refused request sets 6, so the following wait returns false without
                    // waiting.
                    if (!headset.startVoiceRecognition(headsetDevice)) {
                        updateStatus(6);
                    }

                    // On success status stays 5 and the proxy stays open until stop.
                    if (!waitForStatus(4, 5)) {
                        if (headset != null) {
                            headset.stopVoiceRecognition(headsetDevice);
                            helper.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                        }
                        updateStatus(0);
                    }

                    helper.appContext.unregisterReceiver(audioStateReceiver);
                } else {
                    if (headset != null) {
                        helper.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                    }
                    updateStatus(0);
                }
            }
        }

    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (status == 5 || status == 4) {
                if (headset != null) {
                    headset.stopVoiceRecognition(headsetDevice);
                    helper.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                }
                updateStatus(0);
            } else if (status == 1) {
                updateStatus(7);
            }

        }

    }

}
