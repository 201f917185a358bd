package com.baidu.voicerecognition.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** AudioRecord standing for a recording file given to VoiceRecognitionConfig.setMockRecord. */
public class MockAudioRecord extends AudioRecord {
    private final String fileName;

    public MockAudioRecord(String fileName, int sampleRate) {
        super(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
