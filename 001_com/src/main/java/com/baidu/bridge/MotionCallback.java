package com.baidu.bridge;

/**
 * Callback that the sensor listener calls with true when it detects motion.
 */
public interface MotionCallback {
    void onMotionChanged(boolean motion);
}
