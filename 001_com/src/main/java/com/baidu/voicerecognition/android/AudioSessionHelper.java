/*
 * Keeps one process-wide helper that starts and stops Bluetooth SCO audio through a controller
 * picked once at construction. It first obtains the default Bluetooth adapter, blocking a
 * background caller until the main thread has run the setup.
 */
package com.baidu.voicerecognition.android;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class AudioSessionHelper {
    private static AudioSessionHelper instance;

    Context appContext;

    BluetoothAdapter bluetoothAdapter;

    private ScoController scoController;

    private AudioSessionHelper(Context context) {

        appContext = context.getApplicationContext();

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {

            // BluetoothAdapter must be obtained on the main thread; wait until it is ready
            Handler mainHandler = new Handler(Looper.getMainLooper());
            AdapterInitTask task = new AdapterInitTask(this);
            mainHandler.post(task);

            // The task object is the monitor, so the task must set ready and notify on that
            // object. Otherwise this loop never ends, and an interrupt only restarts the wait.
            synchronized (task) {
                while (!task.ready) {
                    try {
                        task.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The property defaults to "audioManager", which selects the legacy controller. Only
        // "headset" on SDK 11 or later selects the headset one.
        if (Build.VERSION.SDK_INT >= 11
                && "headset".equals(PropertyUtils.get("bdspeech.sco.controller", "audioManager"))) {
            scoController = new HeadsetScoController(this);
        } else {

            scoController = new LegacyScoController(this);
        }
    }

    /**
     * Only the first call's context is used; later callers receive the existing instance.
     */
    public synchronized static AudioSessionHelper getInstance(Context context) {

        if (instance == null) {
            instance = new AudioSessionHelper(context);
        }
        return instance;
    }

    /**
     * Delegates to whichever controller the constructor chose.
     */
    public void start() {
        scoController.start();
    }

    public void stop() {
        scoController.stop();
    }

}
