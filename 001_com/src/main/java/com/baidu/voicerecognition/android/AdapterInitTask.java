/*
 * Runnable posted to the main looper that stores the default Bluetooth adapter in the helper. It
 * then sets ready and wakes every thread waiting on this task's monitor.
 */
package com.baidu.voicerecognition.android;

import android.bluetooth.BluetoothAdapter;

class AdapterInitTask implements Runnable {

    final AudioSessionHelper helper;

    boolean ready;

    AdapterInitTask(AudioSessionHelper helper) {
        this.helper = helper;
        ready = false;
    }

    @Override
    public void run() {
        helper.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        synchronized (this) {
            ready = true;
            notifyAll();
        }
    }

}
