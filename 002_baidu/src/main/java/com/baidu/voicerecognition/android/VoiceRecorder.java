/*
 * Captures 16-bit mono PCM on its own thread and hands it to a VoiceRecorderListener in blocks of
 * about 128 ms. start3 marks the recorder as running and starts the thread. The thread waits for
 * any other recorder's thread to finish (the busy flag and lock are static), opens the default
 * AudioRecord or the external AudioInputManager, and asks onRecorderStart whether to go on. It
 * reads 32 ms at a time; after a plain close it reads on until the samples up to the stop time are
 * in, while on cancel it quits at once. It then calls onRecordingStopped and releases the
 * AudioRecord unless close already did.
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import java.nio.ShortBuffer;

/**
 * Fetch the voice from the microphone
 * 
 */
class VoiceRecorder {
	
    private static final String TAG = VoiceRecorder.class.getSimpleName();
    
    /**
     * Methods are called from the record thread, except that close can call onRecordingStopped on
     * the caller's thread.
     */
    interface VoiceRecorderListener extends com.baidu.voicerecognition.android.VoiceRecorderListener {
        /**
         * Called when the recorder has tried to start.
         * Returns whether recording should go on.
         */
        boolean onRecorderStart(VoiceRecorder recorder, boolean success); 
        /**
         * Gets numeric error codes; after each one the thread returns without calling
         * onRecordingStopped.
         */
        void onError(int error);
        /**
         * data is a fresh array for full blocks, but for the final partial block it is the shared
         * return buffer.
         */
        void onAudioData(VoiceRecorder recorder, short[] data, int size);
        void onRecordingStopped(VoiceRecorder recorder);
        void onRecordingProgress(VoiceRecorder recorder, long recorded);
    }
    
    
    /**
     * Implement the processing logic in the run method
     */
    private class RecordThread extends Thread {

        public RecordThread() {
            super();
            setName("VoiceRecordThread");
        }
        
        @Override
        public void run() {
        	// only one recording thread may run at a time
            synchronized(LOCK) {
                // Waits once, for up to 1000 ms; if the wait is interrupted, or the flag is still
                // set afterwards, the start is reported as failed through onRecorderStart(false).
                if (threadBusy) {
                    try {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, this + "wait idle start:" + System.nanoTime());
                        }
                        LOCK.wait(1000);
                    } catch (InterruptedException ex) {
                       setRunning(false);
                       listener.onRecorderStart(VoiceRecorder.this, false);
                       com.baidu.android.common.logging.Log.w(TAG, "AudioRecord init fail", ex);
                       return;
                    }
                }
                if (threadBusy) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, this + "wait idle timeout:" + System.nanoTime());
                    }
                    setRunning(false);
                    listener.onRecorderStart(VoiceRecorder.this, false);
                    com.baidu.android.common.logging.Log.w(TAG, "VoiceRecordThread start timeout");
                    return;
                }
                threadBusy = true;
            }
            
            // Bluetooth capture needs the BLUETOOTH permission; without it, error 196611 is
            // reported and the busy flag is cleared here, because this return comes before the
            // try/finally.
            if (config.isBluetoothEnabled()) {
                boolean bluetoothAvailable = AudioUtils.hasPermission(context, android.Manifest.permission.BLUETOOTH);
                // BlueTooth is not supported
                if (!bluetoothAvailable) {
                    com.baidu.android.common.logging.Log.e(TAG, "BlueTooth is not available or permission deny");
                    listener.onError(196611);
                    threadBusy = false;
                    return;
                } else {
                    AudioSessionHelper helper = AudioSessionHelper.getInstance(context);
                    helper.start();
                }   
            }
            try {
                recordLoop();
            } finally {
                synchronized(LOCK) {
                    threadBusy = false;
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, this + "end:" + System.nanoTime());
                    }
                    LOCK.notifyAll();
                }   
            }       
        }
        
        /**
         * At 16000 Hz a read is 512 samples and a block is 2048. The ShortBuffer holds one block
         * plus one read, which is the most it can ever contain, since it is emptied whenever it
         * reaches a block.
         */
        public void recordLoop() {
            int bufferIncLength = 0;
            int bufferBlockLength = 0; 
            // samples read at once (32 ms) and samples handed to the listener at once (128 ms)
            bufferIncLength = config.sampleRate * 32 / 1000;
            bufferBlockLength = (config.sampleRate * 128 / 1000);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            AudioRecord record;
            // With an external source, AudioInputManager supplies the samples and record stays
            // null, so every later use of record is guarded by useDefaultAudioSource.
            if (!config.useDefaultAudioSource) {
                boolean initialized = AudioInputManager.getInstance().init();
                if (!initialized) {
                    listener.onRecorderStart(VoiceRecorder.this, false);
                    return;
                } else {
                    // A false answer from onRecorderStart ends the thread without
                    // onRecordingStopped.
                    if (!listener.onRecorderStart(VoiceRecorder.this, true)) {
                        audioRecord = null;
                        return;
                    }
                }
                record = null;
            } else {
                createAudioRecord();
                record = getAudioRecord();
                // createAudioRecord leaves audioRecord unset when construction throws, so a null
                // recorder is reported as a failed start.
                if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
                    com.baidu.android.common.logging.Log.e(TAG, "AudioRecord init fail");
                    setRunning(false);
                    listener.onRecorderStart(VoiceRecorder.this, false);
                    return;
                } else {
                    if (!listener.onRecorderStart(VoiceRecorder.this, true)) {
                        record.release();
                        audioRecord = null;
                        return;
                    }
                }   
                // getPendingSamples measures the stop time from this startTime.
                markStartTime();
                try {
                    Looper.prepare();
                    // start recording
                    recordedStartMillis = System.currentTimeMillis();
                    // The controller subtracts recordedStartMillis, taken just before
                    // startRecording, from the tone end time.
                    record.startRecording();
                } catch (IllegalStateException ex) {
                    listener.onError(196610);
                    record.release();
                    return;
                }   
            }
            // store audio buffer
            short [] buffer = new short[bufferIncLength];
            ShortBuffer shortBuffer = ShortBuffer.allocate(bufferBlockLength + bufferIncLength);
            short[] returnBuffer = new short[shortBuffer.capacity()];
            while (true) {
                // Each pass asks how many samples may still be read: a full read while running,
                // the remainder up to the stop time after a plain close, or -1 after cancel.
                int pendingSamples = getPendingSamples(bufferIncLength);
                // With stopImmediately the loop quits as soon as running is cleared, without
                // reading up to the stop time.
                if (pendingSamples <= 0 || (config.stopImmediately && !running)) {
                    break;
                }
                int limit = Math.min(pendingSamples, bufferIncLength);
                // Get the size of the data read
                int audioBufSize = 0;
                if (!config.useDefaultAudioSource) {
                    audioBufSize = AudioInputManager.getInstance().read(buffer, 0, limit);
                } else {
                	audioBufSize = record.read(buffer, 0, limit);
                }
                // the input device is busy: stop reading and flush what is buffered
                if (audioBufSize == -2147483548) {
                    break;
                }
                // A zero or negative read other than the busy code reports 196609 and releases the
                // default AudioRecord; the return skips the final flush and onRecordingStopped.
                if (audioBufSize <= 0) {
                    listener.onError(196609);
                    try {
                        if (config.useDefaultAudioSource) {
                            record.stop();
                        }
                    } catch (IllegalStateException ex) {
                        // ignore the exception
                    }
                    if (config.useDefaultAudioSource) {
                        record.release();
                    }
                    return;
                }
                // Clipped again because close may have run during the blocking read, so the
                // pending count can be smaller than what was read.
                audioBufSize = Math.min(audioBufSize, getPendingSamples(bufferIncLength));
                if (audioBufSize > 0) {
                    if (listener != null) {
                        // fillBuffer returns -1 until a block has built up, then returns the block
                        // length.
                        int filled = fillBuffer(buffer, audioBufSize, shortBuffer, bufferBlockLength, returnBuffer);
                        // a full block is ready for the listener
                        if (filled > 0) {
                            // returnBuffer is reused for the next block, so the listener gets its
                            // own copy.
                            short[] result = new short[filled];
                            System.arraycopy(returnBuffer, 0, result, 0, filled);
                            if (listener != null) {
                                listener.onAudioData(VoiceRecorder.this, result, filled);
                            }
                        }
                    }
                    // Counts every sample read, including those still held in the ShortBuffer;
                    // getPendingSamples subtracts this count.
                    samplesRecorded += audioBufSize;
                }
            }
            // Hand over the samples left in the buffer
            if (!cancelled) {
                // The partial block is delivered only without cancel, and only when running is
                // still set (for example, when the loop left on the busy code) or stopImmediately
                // is on.
                if (shortBuffer.position() > 0 && (running || config.stopImmediately)) {
                    if (listener != null) {
                        int limit = shortBuffer.position();
                        shortBuffer.flip();
                        shortBuffer.get(returnBuffer, 0, shortBuffer.limit());
                        shortBuffer.clear();
                        if (limit > 0) {
                            com.baidu.android.common.logging.Log.v(TAG, limit * 2 + " bytes notified to listener");
                            listener.onAudioData(VoiceRecorder.this, returnBuffer, limit);
                        }
                    }
                }
            }
            VoiceRecorderListener stoppedListener;
            // Taking and clearing the listener under the instance lock pairs with close(false),
            // which does the same when stopImmediately is set, so only one of them delivers
            // onRecordingStopped.
            synchronized (VoiceRecorder.this) {
                stoppedListener = listener;
                listener = null;
            }
            if (stoppedListener != null) {
                stoppedListener.onRecordingStopped(VoiceRecorder.this);
            }
            synchronized (VoiceRecorder.this) {
                // close(true) also sets released after stopping and releasing the recorder, so the
                // recorder is not released twice here.
                if (!released) {
                    try {
	                	if (config.useDefaultAudioSource) {
	                		audioRecord.stop();
	                	}
                    } catch (IllegalStateException e) {

                    } 
                    if (config.useDefaultAudioSource) {
                        audioRecord.release();
                    }   
                    released = true;
                }
            }
        }
    }
    private VoiceRecognitionConfig config;
    /**
     * Guarded by the instance lock; start3 sets it before the thread exists, and close clears it.
     */
    private boolean running = false;
    /**
     * The controller reads it in its callbacks; once it is set, getPendingSamples returns -1.
     */
    public  volatile boolean cancelled = false;
    public volatile boolean released = false;
    /**
     * Wall-clock milliseconds; together with stopTime it gives the number of samples owed after a
     * plain close.
     */
    private long startTime;
    /**
     * Stays 0 until a close without cancel.
     */
    private long stopTime = 0;
    private AudioRecord audioRecord;
    /**
     * Samples read so far, including those not yet delivered.
     */
    private int samplesRecorded = 0;
    /**
     * Wall-clock milliseconds at startRecording; the controller reads it to size the start-tone
     * skip.
     */
    public long recordedStartMillis = 0;
    private VoiceRecorderListener listener;
    private Context context;
    /**
     * Static, so the busy flag and LOCK make record threads of all recorders run one after
     * another.
     */
    private static volatile boolean threadBusy = false;
    private static byte[] LOCK = new byte[0];
    
    public VoiceRecorder(Context context, VoiceRecorderListener listener, VoiceRecognitionConfig config) {
        this.context = context;
        // Throws if the listener or the config is null; context is not checked.
        if (listener == null || config == null) {
            throw new IllegalArgumentException(
                    "When creating a VoiceRecorder, VoiceRecorderListener SHOULD NOT be null");
        }
        this.listener = listener;
        this.config = config;
    }   
    
    /**
     * Creates the AudioRecord used for capturing, according to the configuration.
     */
    private void createAudioRecord() {
        // The buffer size is the platform minimum for mono 16-bit at this rate, raised to twice
        // computeBufferSize(8000, sampleRate, 2) when that is larger.
        try {
            final int sampleRate = config.sampleRate;
            // audioBufferSize is at least the minimum buffer size
            int audioBufferSize;
            if (Build.VERSION.SDK_INT < 7) {
                audioBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
            } else {
                audioBufferSize = AudioRecord.getMinBufferSize(sampleRate, 
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            }
            int limitCapacity = AudioUtils.computeBufferSize(8000, sampleRate, 2) * 2;
            if (limitCapacity > audioBufferSize) {
                audioBufferSize = limitCapacity;
            }
            int audioSource;
            // MIC unless the config names another source.
            if (config.mAudioSource == null) {
                audioSource = MediaRecorder.AudioSource.MIC;
            } else {
                audioSource = config.mAudioSource;
            }   
            // A configured mockRecord takes precedence over every other choice.
            if (config.mockRecord != null) {
               audioRecord = config.mockRecord;
            } else if (config.useDefaultAudioSource) {
                // Below API 7 a plain AudioRecord is built; otherwise a BufferedAudioRecord is
                // built with the listener and this recorder.
                if (Build.VERSION.SDK_INT < 7) {
                    audioRecord = new AudioRecord(audioSource, sampleRate,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, audioBufferSize);
                } else {
                    audioRecord = new BufferedAudioRecord(listener, audioSource, sampleRate, 
                            AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize
                            , 32,  this);
                }   
            } else {
                audioRecord = new CallbackAudioRecord(listener, audioSource, sampleRate, 
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize
                        , 32,  this);
            }
        } catch (IllegalArgumentException ex) {
            // On either exception audioRecord keeps its earlier value (null on first use), and
            // recordLoop then reports a failed start.
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            SpeechLogger.logE("AudioRecord() is denied by permission");
        }
    }
    
    AudioRecord getAudioRecord() {
        return audioRecord;
    }
    
    public void start3() {
        // running is set before the thread starts, so a second call does nothing and the thread's
        // first pending check sees a running recorder.
        if (!isRunning()) {
            setRunning(true); 
            new RecordThread().start();
        }
    }
    
    public synchronized void close(boolean cancel) {
        // Only the first close after start takes effect.
        if (!running) {
            return;
        }
        running = false;
        // Cancel stops and releases the default AudioRecord at once and sets cancelled, so the
        // loop's next pending check returns -1 and no tail block is sent.
        if (cancel) {
            if (!this.cancelled) { 
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                    	// ignore the exception
                    }
                    audioRecord.release();
                    audioRecord = null;
                    released = true;
                }   
                this.cancelled = true;
            } 
        } else {
        	// Get stop time
            stopTime = System.currentTimeMillis(); 
            // stopTime lets the loop keep reading until the audio up to this moment is in. With
            // stopImmediately, onRecordingStopped is sent here and the listener detached, so the
            // thread does not send it again.
            if (listener != null && config.stopImmediately) {
                listener.onRecordingStopped(VoiceRecorder.this);
                listener = null;
            }
        } 
        // For an external source the shared AudioInputManager is stopped, unless audioRecord is of
        // some other type.
        if (!config.useDefaultAudioSource) {
            if (audioRecord == null || audioRecord instanceof CallbackAudioRecord) {
                AudioInputManager.getInstance().stop();
            }   
        }
    }
    
    public synchronized boolean isRunning() {
        return running;
    }   
    
    /**
     * Example at 16000 Hz: started at 1000 ms, stopped at 3000 ms, with 30720 samples read, gives
     * 2000 * 16000 / 1000 - 30720 = 1280 more samples. It returns -1 when stopTime is not after
     * startTime.
     */
    private synchronized int getPendingSamples(int bufferSize) {
        int pending = bufferSize;
        if (running) {
            // still recording: a full read is allowed
        } else if (cancelled) {
            pending = -1;
        } else if (stopTime > startTime){
            // samples recorded up to the stop time that have not been read yet
            pending = (int) (stopTime - startTime) * config.sampleRate / 1000 - samplesRecorded;
        } else {
            pending = -1;
        }
        return pending;
    }
    
    private void markStartTime() {
        startTime = System.currentTimeMillis();
    }
    
    private synchronized void setRunning(boolean running) {
        this.running = running;
    }
    
    // buffer is ShortBuffer
    private int fillBuffer(short [] buffer, int readLength, ShortBuffer byteBuffer, int limit,
            short[] returnBuffer) {
        // Throws if the block buffer lacks room for the read; recordLoop sizes it as one block
        // plus one read so this holds.
        if (byteBuffer.remaining() < readLength) {
            throw new IllegalStateException(
                    "need to set right sizes for buffers to ensure puttingg data");
        }
        byteBuffer.put(buffer, 0, readLength);
        // Example with limit 2048 and 512-sample reads: the first three reads return -1, and the
        // fourth brings the position to 2048, which is copied out, the buffer cleared and 2048
        // returned. With uneven reads, a block can exceed the limit by up to one read.
        if (byteBuffer.position() >= limit) {
            int length = byteBuffer.position();
            byteBuffer.flip();
            byteBuffer.get(returnBuffer, 0, byteBuffer.limit());
            byteBuffer.clear();
            return length;
        } else {
            return -1;
        }   
    }
}
