package com.baidu.bridge;

/**
 * Callback that receives the integer state forwarded by the away callback runnable.
 */
public interface StateCallback {
    void onStateChanged(int state);
}
