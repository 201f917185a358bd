/*
 * Turns proximity and accelerometer readings into away and back state changes and motion notices,
 * reading and writing timing, distance and flag fields kept on the detector. Each sensor type is
 * debounced on its own: a reading that comes within the detector's debounce interval of the last
 * one accepted is dropped. A large accelerometer jump sets the detector's motion flag. A later
 * near proximity reading while that flag is set marks the detector away and dispatches state 0. A
 * far reading dispatches state 1 if the detector was away, then clears both flags.
 */
package com.baidu.bridge;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.baidu.bridge.utils.Logger;

class AwaySensorListener implements SensorEventListener {

    final AwayDetector detector;
    final MotionCallback callback;

    AwaySensorListener(AwayDetector detector, MotionCallback motionCallback) {
        this.detector = detector;
        this.callback = motionCallback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        long currentTime = System.currentTimeMillis();
        // A lastAwayTime of -1 means no proximity reading has been accepted yet, so the first one
        // always passes.
        if (type == Sensor.TYPE_PROXIMITY &&
                (detector.lastAwayTime == -1L || currentTime - detector.lastAwayTime > detector.debounceInterval)) {
            float distance = event.values[0];
            // A changed distance within three debounce intervals of the last accepted reading
            // cancels pending callbacks and records only time and distance, with no state
            // dispatched. After a -1 start the time difference is huge, so the first reading never
            // takes this branch.
            if (currentTime - detector.lastAwayTime < detector.debounceInterval * 3 && detector.lastDistance != distance) {
                detector.cancelCallbacks();
                Logger.debug(AwayDetector.TAG, " value AWAY removeCallback");
                detector.lastAwayTime = currentTime;
                detector.lastDistance = distance;
                return;
            }
            // A reading at or beyond the sensor's maximum range counts as far; anything nearer
            // counts as near.
            if (distance >= detector.proximitySensor.getMaximumRange()) {
                if (detector.away) {
                    detector.dispatchState(1);
                    Logger.debug(AwayDetector.TAG, " value AWAY" + distance + AwayDetector.SEPARATOR + detector.away);
                }
                detector.away = false;
                detector.motionTiming = false;
            } else {
                Logger.debug(AwayDetector.TAG, " value " + distance + AwayDetector.SEPARATOR + detector.away + AwayDetector.SEPARATOR + detector.motionTiming);
                if (detector.motionTiming) {
                    detector.away = true;
                    detector.dispatchState(0);
                    Logger.debug(AwayDetector.TAG, " value--- " + distance + AwayDetector.SEPARATOR + detector.away + AwayDetector.SEPARATOR + detector.motionTiming);
                }
            }
            // Recorded after every accepted reading, so both the debounce check and the
            // three-interval check above measure from it.
            detector.lastAwayTime = currentTime;
            detector.lastDistance = distance;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER &&
                (detector.lastMotionTime == -1L || currentTime - detector.lastMotionTime > detector.debounceInterval)) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float delta = 0.0F;
            // The first accelerometer reading only seeds lastValues. Delta stays 0, so no motion
            // is reported, and lastMotionTime becomes 0 so later readings pass the -1 check.
            if (detector.lastMotionTime == -1L) {
                detector.lastValues[0] = x;
                detector.lastValues[1] = y;
                detector.lastValues[2] = z;
                detector.lastMotionTime = 0L;
            } else {
                float lastX = detector.lastValues[0];
                float lastY = detector.lastValues[1];
                float lastZ = detector.lastValues[2];
                // Example: last (0, 9.8, 0) and now (10, 2, 5) give 10 + 7.8 + 5 = 22.8, which is
                // above 16.
                delta = Math.abs(lastX - x) + Math.abs(lastY - y) + Math.abs(lastZ - z);
                detector.lastValues[0] = x;
                detector.lastValues[1] = y;
                detector.lastValues[2] = z;
            }
            // a large summed change of acceleration counts as motion
            if (delta > 16.0F && currentTime - detector.lastMotionTime > detector.debounceInterval * 3) {
                // Motion is reported at most once per three debounce intervals. After seeding,
                // lastMotionTime is 0, so against the wall clock the first jump always passes the
                // time check.
                detector.motionTiming = true;
                callback.onMotionChanged(true);
                detector.lastMotionTime = currentTime;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
