package com.baidu.voicerecognition.android;

import android.content.Context;

/** Stand-in for the Baidu speech SDK's per-device microphone gain table: no device gain (-1), nothing to release. */
final class AudioFocusHelper {
    static int getGain(Context context) {
        return -1;
    }

    static void release(Context context, int sessionType) {
    }
}
