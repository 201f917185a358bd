package com.baidu.voicerecognition.android;

import android.media.AudioRecord;

/**
 * AudioRecord whose reads go through readData() (subclasses may take the samples from elsewhere)
 * and report the loudness (RMS amplitude) of every read to the recorder's listener.
 */
class BufferedAudioRecord extends AudioRecord {
    private final VoiceRecorderListener callback;
    private final VoiceRecorder recorder;

    BufferedAudioRecord(VoiceRecorderListener callback, int audioSource, int sampleRate, int channelConfig,
            int audioFormat, int chunkSize, int numChunks, VoiceRecorder audioRecorder) {
        super(audioSource, sampleRate, channelConfig, audioFormat, chunkSize);
        this.callback = callback;
        this.recorder = audioRecorder;
    }

    protected int readData(short[] audioData, int offsetInShorts, int sizeInShorts) {
        return super.read(audioData, offsetInShorts, sizeInShorts);
    }

    protected void begin() {
    }

    protected void end() {
    }

    @Override
    public int read(short[] audioData, int offsetInShorts, int sizeInShorts) {
        int read = readData(audioData, offsetInShorts, sizeInShorts);
        if (read > 0) {
            double sum = 0;
            for (int i = offsetInShorts; i < offsetInShorts + read; i++) {
                sum += audioData[i] * audioData[i];
            }
            callback.onRecordingProgress(recorder, (long) Math.sqrt(sum / read));
        }
        return read;
    }

    @Override
    public void startRecording() {
        super.startRecording();
        begin();
    }

    @Override
    public void stop() {
        end();
        super.stop();
    }
}
