/*
 * Records 16-bit mono PCM on a worker thread and passes it to a VoiceRecorderListener in blocks.
 * start() marks the recorder running and launches a RecordThread, whose run() lets one such thread
 * work at a time across all instances. recordLoop() then opens an AudioRecord from
 * createAudioRecord() or the AudioInputManager input, reads 32 ms chunks and delivers them once
 * 128 ms have gathered. close() clears running: a normal close sets stopTime so reading continues
 * up to that moment, while a forced close releases at once. The loop then flushes leftovers,
 * reports onRecordingStopped and releases the AudioRecord.
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Looper;

import com.baidu.android.common.logging.Log;

import java.nio.Buffer;
import java.nio.ShortBuffer;

class VoiceRecorder {

    /**
     * Shared by every instance; guards threadBusy and is the monitor on which a new RecordThread
     * waits for the previous one to finish.
     */
    static byte[] LOCK = new byte[0];

    /**
     * True from the moment a RecordThread claims the slot in run() until it ends; also cleared
     * outside LOCK on the bluetooth permission failure path.
     */
    static volatile boolean threadBusy = false;

    static final String TAG = VoiceRecorder.class.getSimpleName();

    Context context;

    /**
     * Set only by createAudioRecord(); set to null when a forced close releases it or the listener
     * declines to start.
     */
    AudioRecord audioRecord;
   
    /**
     * AudioRecord 是否已经释放
     */
    public volatile boolean released = false;
    /**
     * 是否已被强制关闭
     */
    public volatile boolean released2 = false;

    /**
     * Guarded by the instance monitor through setRunning, isRunning and close; close() clears it
     * to end recording.
     */
    boolean running = false;

    VoiceRecognitionConfig config;

    VoiceRecorderListener listener;

    /**
     * Wall-clock time of a non-forced close; stays 0 otherwise, so getPendingSamples sees stopTime
     * > startTime only after such a close.
     */
    private long stopTime = 0;

    private long startTime;

    /**
     * Samples accepted so far; getPendingSamples subtracts it from the samples due up to stopTime.
     */
    int samplesRecorded = 0;

    public long recordedStartMillis = 0;

    /**
     * Listener and config are both required; context may be null here, but run() passes it to the
     * bluetooth permission check when bluetooth is enabled.
     */
    public VoiceRecorder(Context context, VoiceRecorderListener listener, VoiceRecognitionConfig config) {
        this.context = context;
        if (listener == null || config == null) {
            throw new IllegalArgumentException("When creating a VoiceRecorder, VoiceRecorderListener SHOULD NOT be null");
        }
        this.listener = listener;
        this.config = config;
    }

    /**
     * Does nothing while running; running is set before the thread is created so a later start()
     * call sees it.
     */
    public void start() {
        if (!isRunning()) {
            setRunning(true);
            new RecordThread(this).start();
        }
    }


    /**
     * 录音停止后，计算到停止时刻为止还需读取的采样数；正在录音时原样返回 sampleSize
     * 
     * @param sampleSize
     * @return 采样数，无需再读取时为 -1
     */
    private synchronized int getPendingSamples(int sampleSize) {
        if (!running) { // 如果录音线程已经停止
            if (released2) {
                sampleSize = -1;
            } else {
                if (stopTime > startTime) { // 有定位停止，根据时长返回停止时刻的语音。
                    // Example at 16000 Hz: a stop 500 ms after start means 500 * 16000 / 1000 =
                    // 8000 samples are due; with 7680 already recorded this returns 320. A result
                    // of 0 or less makes the loop finish.
                    sampleSize = ((int) (stopTime - startTime)) * config.sampleRate
                            / 1000 - samplesRecorded;
                } else { // 未定位停止，已经finish了，直接返回-1
                    sampleSize = -1;
                }
            }
        }
        return sampleSize;
    }

    /**
     * Appends a chunk to shortBuffer; once its position reaches cap, copies everything buffered
     * into shortArray, clears the buffer and returns that count, otherwise returns -1. The buffer
     * must hold cap plus one full chunk, as recordLoop allocates it, or the put is refused.
     * Example at 16000 Hz: cap 2048 and chunks of 512, so the fourth put brings the position to
     * 2048 and returns 2048.
     */
    final int fillBuffer(short[] buffer, int nOfSamplesToBeCopied, ShortBuffer shortBuffer, int cap,
            short[] shortArray) {
        if (shortBuffer.remaining() < nOfSamplesToBeCopied) {
            throw new IllegalStateException("need to set right sizes for buffers to ensure puttingg data");
        }
        shortBuffer.put(buffer, 0, nOfSamplesToBeCopied);
        int positionSnapShot = -1;
        if (shortBuffer.position() >= cap) {
            positionSnapShot = shortBuffer.position();
            ((Buffer) shortBuffer).flip();
            shortBuffer.get(shortArray, 0, shortBuffer.limit());
            ((Buffer) shortBuffer).clear();
        }
        return positionSnapShot;
    }

    /**
     * Synchronized so the flag is seen by isRunning and getPendingSamples, which lock the same
     * monitor.
     */
    final synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Builds the capture object into audioRecord. The buffer size is the larger of the platform
     * minimum and twice Utility.calcBufferSize(8000, rate, 2). A configured customAudioRecord is
     * used as is; otherwise default input gets a plain AudioRecord below API 7 or a
     * BufferedAudioRecord, and other input gets a CallbackAudioRecord. Construction errors are
     * logged, not rethrown; recordLoop checks for null and STATE_INITIALIZED afterwards.
     */
    final void createAudioRecord() {
        final int sdkVersion = Build.VERSION.SDK_INT;
        final int desiredSampleRate = config.sampleRate;
        try {
            final int bufferSize;
            // API levels below 7 need the older CHANNEL_CONFIGURATION_MONO constant when querying
            // the minimum size.
            if (sdkVersion < 7) {
                bufferSize = AudioRecord.getMinBufferSize(desiredSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            } else {
                bufferSize = AudioRecord.getMinBufferSize(desiredSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            }
            int buffSize = Utility.calcBufferSize(8000, desiredSampleRate, 2) * 2;
            if (buffSize <= bufferSize) {
                buffSize = bufferSize;
            }
            // A null configured source means the microphone.
            final int audioSource = config.mAudioSource == null ? MediaRecorder.AudioSource.MIC : config.mAudioSource;
            if (config.customAudioRecord != null) {
                audioRecord = config.customAudioRecord;
            } else {
                if (config.useDefaultAudioInput) {

                    if (sdkVersion < 7) {
                        audioRecord = new AudioRecord(audioSource, desiredSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, buffSize);
                    } else {
                        audioRecord = new BufferedAudioRecord(listener, audioSource, desiredSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, buffSize,
                                32, this);
                    }
                } else {
                    audioRecord = new CallbackAudioRecord(listener, audioSource, desiredSampleRate, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, buffSize, 32, this);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            SpeechLogger.logE("AudioRecord() is denied by permission");
        }
    }

    /**
     * Reference point from which getPendingSamples derives how many samples fall before stopTime.
     */
    final void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    AudioRecord getAudioRecord() {
        return audioRecord;
    }

    /**
     * Runs one recording session; as an inner class it reads the enclosing recorder's fields
     * directly, and recorder is that same object as passed by start().
     */
    class RecordThread extends Thread {
        final VoiceRecorder recorder;

        public RecordThread(VoiceRecorder recorder) {
            super();
            this.recorder = recorder;
            this.setName("VoiceRecordThread");
        }

        public void recordLoop() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            final int desiredSampleRate = config.sampleRate;
            // One read is 32 ms of samples, 512 at 16000 Hz; one delivered block is 128 ms, 2048
            // at 16000 Hz.
            final int nOfRecordedSamplesToBeGot = desiredSampleRate * 32 / 1000;

            final int nOfBufSamples = desiredSampleRate * 128 / 1000;
            short[] recordedBuf = new short[nOfRecordedSamplesToBeGot];

            // Capacity is one block plus one chunk, so a chunk always fits while the position is
            // still below the block size.
            ShortBuffer larrByteBuffer = ShortBuffer.allocate(nOfBufSamples + nOfRecordedSamplesToBeGot);
            // Reused for every block; delivered data is copied out of it first.
            short[] shortArray = new short[larrByteBuffer.capacity()];

            AudioRecord record = null;
            int readSize = 0;
            // External input: starts AudioInputManager and lets the listener veto; no AudioRecord
            // is created on this path.
            if (!config.useDefaultAudioInput) {
                boolean isSuccess = AudioInputManager.getInstance().start();
                if (!isSuccess) {
                    listener.onRecorderStart(recorder, false);
                    return;
                }
                boolean flag = listener.onRecorderStart(recorder, true);
                if (!flag) {
                    audioRecord = null;
                    return;
                }
            } else {
                createAudioRecord();
                record = audioRecord;
                // Only an initialized AudioRecord is used; otherwise running is cleared and
                // onRecorderStart(false) is reported. If the listener returns false, the record is
                // released and the thread ends.
                if (record != null && record.getState() == AudioRecord.STATE_INITIALIZED) {
                    boolean flag = listener.onRecorderStart(recorder, true);
                    if (!flag) {
                        record.release();
                        audioRecord = null;
                        return;
                    }
                    recorder.markStartTime();
                    try {
                        // Each session runs on a new thread, so the single Looper.prepare() per
                        // thread that Looper allows holds here.
                        Looper.prepare();
                        recorder.recordedStartMillis = System.currentTimeMillis();
                        record.startRecording();
                    } catch (IllegalStateException e) {
                        // If startRecording() fails, the error code goes to onError and the loop
                        // never runs, so onRecordingStopped is not reported.
                        listener.onError(196610);
                        record.release();
                        return;
                    }
                } else {
                    Log.e(TAG, "AudioRecord init fail");
                    recorder.setRunning(false);
                    listener.onRecorderStart(recorder, false);
                    return;
                }
            }

            while (true) {
                // Each pass asks how many samples are still wanted: a full chunk while running,
                // the remainder up to stopTime after a normal close, and -1 after a forced close
                // or when no stop time was set.
                int remainSize = recorder.getPendingSamples(nOfRecordedSamplesToBeGot);
                // With stopImmediately, reading ends as soon as running is cleared instead of
                // draining up to stopTime.
                if (remainSize > 0 && (!config.stopImmediately || running)) {
                    int nSamplesToRead = Math.min(remainSize, nOfRecordedSamplesToBeGot);

                    if (config.useDefaultAudioInput) {
                        readSize = record.read(recordedBuf, 0, nSamplesToRead);
                    }
                    else {
                        readSize = AudioInputManager.getInstance().read(recordedBuf, 0, nSamplesToRead);
                    }
                    // 该特殊返回值不再继续读取，按正常结束处理
                    if (readSize != -2147483548) {
                        // A failed read reports onError and leaves the loop directly, skipping the
                        // flush, onRecordingStopped and the released flag below.
                        if (readSize <= 0) {
                            recorder.listener.onError(196609);
                            try {
                                if (config.useDefaultAudioInput) {
                                    record.stop();
                                }
                            } catch (IllegalStateException e) {
                            }
                            if (config.useDefaultAudioInput) {
                                record.release();
                            }
                            break;
                        }
                        // Asked again after the blocking read because close() may have set
                        // stopTime meanwhile; clipping drops samples recorded after that moment.
                        remainSize = recorder.getPendingSamples(nOfRecordedSamplesToBeGot);
                        readSize = Math.min(readSize, remainSize);
                        if (readSize > 0) {
                            if (recorder.listener != null) {
                                // Data goes out only when a full block has gathered; the copy
                                // keeps it from being overwritten by the next block in shortArray.
                                int cnt = fillBuffer(recordedBuf, readSize, larrByteBuffer, nOfBufSamples, shortArray);
                                if (cnt > 0) {
                                    short[] callbackData = new short[cnt];
                                    System.arraycopy(shortArray, 0, callbackData, 0, cnt);
                                    if (recorder.listener != null) {
                                        recorder.listener.onAudioData(recorder, callbackData, cnt);
                                    }
                                }
                            }
                            // Counted even when no listener is present, so the stop-time
                            // arithmetic stays aligned with the samples actually read.
                            recorder.samplesRecorded += readSize;
                        }
                        continue;
                    }
                }

                if (!released2) {
                    // Sends the partial block still buffered (less than 128 ms) unless the close
                    // was forced; shortArray is passed directly with its valid length.
                    if (larrByteBuffer.position() > 0 && (running || config.stopImmediately) && recorder.listener != null) {
                        int p = larrByteBuffer.position();
                        ((Buffer) larrByteBuffer).flip();
                        larrByteBuffer.get(shortArray, 0, p);
                        ((Buffer) larrByteBuffer).clear();
                        if (p > 0) {
                            Log.v(TAG, (p * 2) + " bytes notified to listener");
                            listener.onAudioData(recorder, shortArray, p);
                        }
                    }
                }

                VoiceRecorderListener stoppedListener;
                // Taking and clearing the listener under the monitor that close() also holds keeps
                // onRecordingStopped from being reported by both the loop and close().
                synchronized (recorder) {
                    stoppedListener = recorder.listener;
                    recorder.listener = null;
                }
                if (stoppedListener != null) {
                    stoppedListener.onRecordingStopped(recorder);
                }

                synchronized (recorder) {
                    // close(true) also releases under this monitor and sets released, so the
                    // AudioRecord is stopped and released by only one of the two. With external
                    // input only the flag is set.
                    if (!released) {
                        try {
                            if (config.useDefaultAudioInput) {
                                audioRecord.stop();
                            }
                        } catch (IllegalStateException e) {
                        }
                        if (config.useDefaultAudioInput) {
                            audioRecord.release();
                        }
                        released = true;
                    }
                }
                break;
            }
        }

        @Override
        public void run() {
            // Waits at most once, up to 1000 ms, for a previous thread's notifyAll. If the slot is
            // still taken after that, or the wait is interrupted, start is reported as failed and
            // running is cleared.
            synchronized (LOCK) {
                if (threadBusy) {
                    try {
                        if (android.util.Log.isLoggable(TAG, android.util.Log.DEBUG)) {
                            android.util.Log.d(TAG, this + "wait idle start:" + System.nanoTime());
                        }
                        LOCK.wait(1000L);
                    } catch (InterruptedException e) {
                        recorder.setRunning(false);
                        listener.onRecorderStart(recorder, false);
                        Log.w(TAG, "AudioRecord init fail", e);
                        return;
                    }
                }
                if (threadBusy) {
                    if (android.util.Log.isLoggable(TAG, android.util.Log.DEBUG)) {
                        android.util.Log.d(TAG, this + "wait idle timeout:" + System.nanoTime());
                    }
                    recorder.setRunning(false);
                    listener.onRecorderStart(recorder, false);
                    Log.w(TAG, "VoiceRecordThread start timeout");
                    return;
                }
                threadBusy = true;
            }
            if (config.isBluetoothEnabled()) {
                // Without the bluetooth permission, the error code goes to onError and the thread
                // releases the slot and ends before recordLoop.
                if (!Utility.hasPermission(recorder.context, "android.permission.BLUETOOTH")) {
                    Log.e(TAG, "BlueTooth is not available or permission deny");
                    listener.onError(196611);
                    threadBusy = false;
                    return;
                }
                AudioSessionHelper.getInstance(recorder.context).start();
            }

            try {
                // The finally block frees the slot and wakes waiting threads even if recordLoop
                // throws.
                recordLoop();
            } finally {
                synchronized (LOCK) {
                    threadBusy = false;
                    if (android.util.Log.isLoggable(TAG, android.util.Log.DEBUG)) {
                        android.util.Log.d(TAG, this + "end:" + System.nanoTime());
                    }
                    LOCK.notifyAll();
                }
            }
        }
    }

    /***
     * 关闭音频输入
     */
    public synchronized void close(boolean isForceClose) {
        // Acts only while running. A forced close stops and releases the AudioRecord at once and
        // sets released and released2, so getPendingSamples returns -1 and the loop skips its
        // flush. A normal close sets stopTime so the loop drains audio up to now; with
        // stopImmediately it reports onRecordingStopped here instead.
        if (running) {
            running = false;
            if (isForceClose) {
                if (!released2) {
                    if (audioRecord != null) {
                        try {
                            audioRecord.stop();
                        } catch (IllegalStateException e) {
                        }
                        audioRecord.release();
                        audioRecord = null;
                        released = true;
                    }
                    released2 = true;
                }
            } else {
                stopTime = System.currentTimeMillis();
                if (listener != null && config.stopImmediately) {
                    listener.onRecordingStopped(this);
                    listener = null; // listener只通知onRecordingStopped一次
                }
            }

            // 标识是否使用系统默认输入
            if (!config.useDefaultAudioInput) {
                // The shared external input is stopped when no AudioRecord was created or the one
                // in use is a CallbackAudioRecord.
                if (audioRecord == null || audioRecord instanceof CallbackAudioRecord)
                    AudioInputManager.getInstance().stop();

            }
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
