package com.baidu.voicerecognition.android;

import android.content.Context;

/** Stand-in for the Baidu speech SDK's user-agent holder for its server requests (no server here). */
final class BrowserHelper {
    private static final BrowserHelper instance = new BrowserHelper();
    private String userAgent;

    static BrowserHelper getInstance() {
        return instance;
    }

    void init(Context context) {
    }

    void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
