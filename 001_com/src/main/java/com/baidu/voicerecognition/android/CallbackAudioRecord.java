/*
 * Subclass of BufferedAudioRecord whose samples come from the shared AudioInputManager. begin
 * starts the manager, and stop stops the parent recording before stopping the manager. readData
 * turns each pair of bytes read into one 16-bit sample.
 */
package com.baidu.voicerecognition.android;

import java.nio.ByteOrder;

public class CallbackAudioRecord extends BufferedAudioRecord {

    public CallbackAudioRecord(VoiceRecorderListener callback, int audioSource, int sampleRate, int channelConfig,
            int audioFormat, int chunkSize, int numChunks, VoiceRecorder audioRecorder) {
        super(callback, audioSource, sampleRate, channelConfig, audioFormat, chunkSize, numChunks, audioRecorder);
    }

    /**
     * Returns the number of samples written from offsetInShorts. On a successful read that is
     * bytesRead / 2, so an odd trailing byte is dropped (5 bytes give 2 samples). When the manager
     * is not ready or returns nothing, the full requested count is written as zeros and returned.
     */
    @Override
    protected int readData(short[] audioData, int offsetInShorts, int sizeInShorts) {

        ByteOrder order = ByteOrder.nativeOrder();
        byte[] bb = new byte[sizeInShorts * 2];

        int bytesRead = -1;
        if (AudioInputManager.getInstance().isReady()) {
            bytesRead = AudioInputManager.getInstance().read(bb, 0, bb.length);
        }

        if (bytesRead > 0) {
            // Bytes are paired in native order: on a little-endian device 0x34 followed by 0x12
            // becomes 0x1234.
            for (int i = 0; i < bytesRead / 2; i++) {
                short value;
                if (order.equals(ByteOrder.BIG_ENDIAN)) {
                    value = (short) ((bb[i * 2] & 0xff) << 8 | (bb[i * 2 + 1] & 0xff));
                } else {
                    value = (short) ((bb[i * 2 + 1] & 0xff) << 8 | (bb[i * 2] & 0xff));
                }
                audioData[offsetInShorts + i] = value;
            }
            sizeInShorts = bytesRead / 2;
        } else {
            // no input available: fill with silence
            for (int i = 0; i < sizeInShorts; i++) {
                audioData[offsetInShorts + i] = 0;
            }
        }

        return sizeInShorts;

    }

    @Override
    protected void begin() {
        AudioInputManager.getInstance().start();

    }

    @Override
    protected void end() {

    }

    @Override
    public void startRecording() {
        super.startRecording();
    }

    @Override
    public void stop() {
        super.stop();
        AudioInputManager.getInstance().stop();
    }
}
