/*
 * Delivers a state value, fixed when the runnable is built, to the detector's state callback when
 * run, then logs it.
 */
package com.baidu.bridge;

import com.baidu.bridge.utils.Logger;

class AwayCallbackRunnable implements Runnable {

    final AwayDetector detector;

    private int state;

    public AwayCallbackRunnable(AwayDetector detector, int state) {
        this.detector = detector;
        this.state = state;
    }

    @Override
    public void run() {
        detector.stateCallback.onStateChanged(state);
        Logger.debug(AwayDetector.TAG, " value AWAY CallbackRunnable" + state);
    }
}
