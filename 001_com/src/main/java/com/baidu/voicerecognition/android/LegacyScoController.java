/*
 * Turns on Bluetooth SCO audio through AudioManager when a headset is available off-call. start
 * registers a LegacyScoReceiver, switches to in-call mode, starts SCO and waits up to 3000 ms for
 * a connected report. If none arrives, it restores normal mode with SCO off. stop always restores
 * those settings and is the only place scoConnected is set back to false.
 */
package com.baidu.voicerecognition.android;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

class LegacyScoController extends ScoController {

    final AudioSessionHelper helper;

    /**
     * Volatile because receiver callbacks set it while start and its logging read it outside lock.
     */
    private volatile boolean scoConnected;

    private byte[] lock = new byte[0];

    private AudioManager audioManager;

    public LegacyScoController(AudioSessionHelper helper) {
        super(helper);
        this.helper = helper;
        audioManager = (AudioManager) helper.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    final void onScoStateChanged(Intent intent) {
        // A missing state extra defaults to -2, which never equals the connected state, and other
        // states do not clear the flag.
        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -2)) {
            synchronized (lock) {
                scoConnected = true;
                lock.notifyAll();
            }
        }
        if (Log.isLoggable("BTScoController", Log.DEBUG)) {
            Log.d("BTScoController", "sco update " + intent.toString() + " Extras " + intent.getExtras());
        }
    }

    /**
     * Before API 14 connectionState keeps its initial STATE_CONNECTING, which passes the check, so
     * the result rests only on isBluetoothScoAvailableOffCall. From API 14, a connected or
     * connecting headset passes, and then the same off-call check applies.
     */
    @TargetApi (Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean isHeadsetAvailable() {

        int connectionState = BluetoothProfile.STATE_CONNECTING;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            connectionState = helper.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        }

        if (Log.isLoggable("BTScoController", Log.DEBUG)) {
            Log.d("BTScoController", "headset connection state is " + connectionState);
        }

        boolean connected = false;
        if (connectionState == BluetoothProfile.STATE_CONNECTED
                || connectionState == BluetoothProfile.STATE_CONNECTING) {
            connected = true;
        }

        if (connected) {
            connected = audioManager.isBluetoothScoAvailableOffCall();
        }

        if (Log.isLoggable("BTScoController", Log.DEBUG)) {
            Log.d("BTScoController", "headset available is " + connected);
        }
        return connected;
    }

    @Override
    @TargetApi (Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void start() {

        if (isHeadsetAvailable()) {

            LegacyScoReceiver receiver = new LegacyScoReceiver(this);
            String action = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                action = AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED;
            } else {
                action = AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED;
            }

            // registerReceiver returns the current sticky broadcast for this action, if there is
            // one, so an SCO state that is already connected is seen before waiting.
            Intent ret = helper.appContext.registerReceiver(receiver, new IntentFilter(action));
            if (ret != null) {
                onScoStateChanged(ret);
            }

            // The receiver is registered before SCO starts so that a fast connected report is not
            // missed.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();

            synchronized (lock) {
                // A single timed wait, not a loop: a wakeup and the 3000 ms limit both lead to the
                // check below.
                if (!scoConnected) {
                    try {
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        Log.e("BTScoController", e.getMessage(), e);
                    }
                }
            }

            helper.appContext.unregisterReceiver(receiver);

            if (Log.isLoggable("BTScoController", Log.DEBUG)) {
                Log.d("BTScoController", "ScoAvailable connected is " + scoConnected);
            }

            // Undoes the mode and SCO changes so audio routing is not left in call mode after a
            // failed connect.
            if (!scoConnected) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }

        } else {
            return;
        }

    }

    @Override
    public void stop() {
        scoConnected = false;
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

}
