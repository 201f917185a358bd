package com.baidu.voicerecognition.android;

/**
 * Callbacks come from the recording thread, except that close() may call onRecordingStopped
 * directly. The result of onRecorderStart is only checked when success is true.
 */
interface VoiceRecorderListener {

    /**
     * reported when some time length is recorded.
     * 
     * @param recorder
     * @param recordingTime
     */
    void onRecordingProgress(VoiceRecorder recorder, long recordingTime);

    /**
     * reported a block of recorded audio data.
     * 
     * @param recorder
     * @param data
     *            shortArray of data
     * @param length
     *            length of valid data in Short
     */
    void onAudioData(VoiceRecorder recorder, short[] data, int length);

    /**
     * reported when recording is finished.
     * 
     * @param recorder
     */
    void onRecordingStopped(VoiceRecorder recorder);

    /**
     * 录音启动时回调，success 表示是否启动成功
     * 
     * @param recorder
     * @param success
     * @return 是否继续录音
     */
    boolean onRecorderStart(VoiceRecorder recorder, boolean success);
    
    /**
     * 错误回调
     * 
     * @param errorCode
     */
    public void onError(int errorCode);

}
