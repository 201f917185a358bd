package com.baidu.voicerecognition.android;

import android.content.Context;

import com.baidu.location.BDLocation;

/** Stand-in for the Baidu speech SDK's location reporter to its server (no server here). */
final class LocationHelper {
    private static LocationHelper instance;

    static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    void update(BDLocation location) {
    }
}
