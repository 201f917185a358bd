package com.baidu.voicerecognition.android;

/**
 * Stand-in for the Baidu speech SDK's native engine (libBDVoiceRecognitionClient_MFE_V1.so,
 * voice detection and compression), which can't be had: it passes the fed PCM through
 * unchanged, reports speech (status 1) while audio comes and speech end (2) on the end frame.
 */
final class SpeechEngine {
    private int status;
    private byte[] pending = new byte[0];

    void setParam(int id, int value) {
    }

    int init() {
        status = 0;
        return 0;
    }

    void feed(short[] data, int size) {
        if (data == null) {
            status = 2;
            return;
        }
        status = 1;
        pending = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            pending[i * 2] = (byte) data[i];
            pending[i * 2 + 1] = (byte) (data[i] >> 8);
        }
    }

    int getStatus() {
        return status;
    }

    int getResult(byte[] out, int max) {
        int n = Math.min(max, pending.length);
        System.arraycopy(pending, 0, out, 0, n);
        pending = new byte[0];
        return n;
    }

    void release() {
        status = 0;
    }
}
