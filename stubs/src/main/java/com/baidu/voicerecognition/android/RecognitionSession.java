package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu speech SDK's session with the recognition server (vop.baidu.com),
 * which can't be had: it sends no audio anywhere and, once the last audio frame is fed,
 * reports the network round as finished with no result (an empty list).
 */
final class RecognitionSession {
    static final class ResultData {
        final List list = new ArrayList();
    }

    volatile boolean finished;
    private final ResultData resultData = new ResultData();
    private Handler handler;

    RecognitionSession(Context context, VoiceRecognitionConfig config) {
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    String getUniqueId() {
        return "";
    }

    ResultData getResultData() {
        return resultData;
    }

    List getCandidates() {
        return resultData.list;
    }

    boolean isFinished() {
        return finished;
    }

    void feedAudio(byte[] data, boolean first, boolean record, boolean last) {
        if (last && !finished) {
            finished = true;
            if (handler != null) {
                handler.obtainMessage(VoiceRecognitionClient.NETWORK_STATUS_FINISH, this).sendToTarget();
            }
        }
    }

    void cancel() {
        finished = true;
    }

    void release() {
        handler = null;
    }
}
