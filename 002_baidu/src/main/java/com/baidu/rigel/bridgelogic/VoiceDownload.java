/*
 * Holds a voice URL and a callback that reports success as a boolean, plus retry fields: a
 * counter, a cap of 3 and a factor of 2.
 */
package com.baidu.rigel.bridgelogic;

import android.os.Handler;

public class VoiceDownload {
    /**
     * new Handler() binds to the constructing thread's Looper, so the object must be built on a
     * thread that has one.
     */
    private Handler handler = new Handler();
    private VoiceDownLoadCallback callback;
    private String url;

    private int retryCount;
    private final int maxRetryCount = 3;
    private final int multipier = 2;

    public VoiceDownload(String url, VoiceDownLoadCallback callback) {
        this.callback = callback;
        this.url = url;
    }

    public void download() {

    }

    public interface VoiceDownLoadCallback {
        public void voiceDownload(boolean isSuccess);
    }
}
