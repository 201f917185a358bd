package com.baidu.voicerecognition.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;

/** Audio helpers of the speech SDK. */
final class AudioUtils {

    static void requireContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }

    /** The class of a client message: 0 status/audio, 0x10000 network, 0x20000.. error classes. */
    static int getMessageType(int status) {
        return status & 0xffff0000;
    }

    /** Bytes of 256 ms of 16-bit audio at the higher of the two rates. */
    static int computeBufferSize(int minRate, int sampleRate, int bytesPerSample) {
        return Math.max(minRate, sampleRate) * bytesPerSample / 4;
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean isSampleRate16kSupported() {
        return AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) > 0;
    }
}
