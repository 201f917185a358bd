package com.baidu.voicerecognition.android;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** External audio input: PCM given to VoiceRecognitionClient.feedAudioBuffer, read by the recorder. */
final class AudioInputManager {
    private static final AudioInputManager instance = new AudioInputManager();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private boolean ready;

    static AudioInputManager getInstance() {
        return instance;
    }

    synchronized boolean start() {
        pending.reset();
        ready = true;
        return true;
    }

    synchronized boolean init() {
        return ready;
    }

    synchronized boolean isReady() {
        return ready;
    }

    synchronized void stop() {
        ready = false;
        notifyAll();
    }

    synchronized void feed(byte[] buffer, int offset, int length) {
        pending.write(buffer, offset, length);
        notifyAll();
    }

    synchronized int read(byte[] buffer, int offset, int length) {
        while (ready && pending.size() == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                return -1;
            }
        }
        byte[] all = pending.toByteArray();
        int n = Math.min(length, all.length);
        System.arraycopy(all, 0, buffer, offset, n);
        pending.reset();
        pending.write(all, n, all.length - n);
        return n;
    }

    int read(short[] buffer, int offset, int length) {
        byte[] bytes = new byte[length * 2];
        int r = read(bytes, 0, bytes.length);
        if (r > 0 && r % 2 != 0) {
            synchronized (this) {
                byte[] rest = pending.toByteArray();
                pending.reset();
                pending.write(bytes, r - 1, 1);
                pending.write(rest, 0, rest.length);
            }
        }
        int n = r / 2;
        ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().get(buffer, offset, Math.max(n, 0));
        return n;
    }
}
