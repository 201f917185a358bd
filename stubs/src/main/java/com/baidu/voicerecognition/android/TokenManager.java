package com.baidu.voicerecognition.android;

import android.content.Context;

/** Stand-in for the Baidu speech SDK's OAuth token fetcher (needs the Baidu server): keeps the keys only. */
final class TokenManager {
    private static TokenManager instance;
    private String apiKey;
    private String secretKey;

    static synchronized TokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    void setApis(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }
}
