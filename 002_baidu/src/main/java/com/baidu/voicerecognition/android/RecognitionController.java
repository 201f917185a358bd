/*
 * Drives one recognition session at a time. start2 stores the configuration and launches a
 * VoiceRecorder, whose thread calls back into this object. In onRecorderStart the native engine is
 * created and tuned from the configuration, the recorder is adopted as current, and an optional
 * start tone plays. onAudioData then drops audio captured while the tone played, feeds the rest to
 * the engine and passes each status and result to the EngineCallback. cancel, stop and an engine
 * status above 1 end the capture, after which onRecordingStopped flushes a final result and
 * releases the engine; the recorder field is swapped only under the static LOCK, while engine work
 * runs in synchronized methods.
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Encapsulate the speech engine
 * 
 */
final class RecognitionController implements VoiceRecorder.VoiceRecorderListener {
    private static final String TAG = RecognitionController.class.getSimpleName();
    // Callbacks from the engine to its user.
    interface EngineCallback {
        /**
         * Receives 0 when the start tone begins, 1 when it ends, 2 once per session when audio
         * starts to be passed on, and 3 when the recorder or the engine fails to start.
         */
        void onStateChanged(int state);
        /**
         * status is the engine status after the current frame and last_status the one before it;
         * result_len is the getResult return value, or -1 when that status fetched no result.
         */
        void onResult(final int status, final int last_status, final byte[] result, final int result_len);
        void onProgress(final long progress);
        /**
         * Gets each block that reaches the engine, after start-tone samples have been removed.
         */
        void onAudioFrame(final short[] data, int size);
        void onError2(int error);
    }
    /**
     * The completion callback compares against this field so that a player which has since been
     * replaced is ignored.
     */
    private MediaPlayer player = null;
    private EngineCallback listener;
    private Context context;
    private VoiceRecognitionConfig config;
    /**
     * Replaced or cleared only under LOCK, and compared by identity so that callbacks from a
     * closed recorder are ignored.
     */
    private volatile VoiceRecorder recorder;
    final int STATUS_NONE = -1;
    final int STATUS_IDLE = 0;
    final int STATUS_ACTIVE = 1;  
    /**
     * STATUS_IDLE while the start tone plays and STATUS_ACTIVE once it finishes or when no player
     * could be created; onAudioData reads it from the recorder thread.
     */
    volatile int  state = STATUS_NONE;
    /**
     * Set once state code 2 has been sent in this session; onRecordingStopped resets it.
     */
    private boolean errorReported = false;
    // Whether the start tone has already been played for the current session
    private boolean playbackStarted = false;
    private long playbackEndTime = 0;
    private long playbackDuration = 0;
    /**
     * Samples still to drop from the input; it goes negative while the tone plays and is raised by
     * the tone length when the tone ends.
     */
    private long pendingSkipSamples = 0;
    /**
     * Cleared by cancel so that later audio and the final end frame are not sent to the engine.
     */
    private boolean recording;
    private SpeechEngine engine;
    /**
     * True between a successful initEngine and releaseEngine; it keeps the engine from being
     * initialized or released twice.
     */
    private boolean engineStarted;
    /**
     * Engine status of the previous frame; onRecordingStopped uses it to choose how to finish.
     */
    private int lastStatus = 0;
    private byte[] audioBuffer;
    /**
     * Static, so it is shared by every controller instance.
     */
    private static final Object LOCK = new byte[0];

    /**
     * Copy of config.vadEnabled taken in start2 and passed to initEngine.
     */
    private int mode = -1;
    /**
     * Holds a value in 0..255 from setGain, or -1 when setGain was never called with a valid
     * value.
     */
    private int gain = -1;
    /**
     * Session timestamp in month_day_hour_minute_second form, refreshed in onRecorderStart.
     */
    private String sessionId;
    
    static { 
        // Load the native engine, optionally from a configured directory
        String libpath = System.getProperty("com.baidu.voicerecognition.android.VoiceProcessEngine.libpath");
        // A load failure is logged and swallowed, so the class still initializes.
        try {
            // Without the system property, the library is found by its loadLibrary name; otherwise
            // the .so file is loaded by absolute path from that directory.
            if (TextUtils.isEmpty(libpath)) {
                System.loadLibrary("BDVoiceRecognitionClient_MFE_V1");
            } else {
                System.load(libpath + "/libBDVoiceRecognitionClient_MFE_V1.so");
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception: loadLibrary error!");
            e.printStackTrace();
        }
    }   
    public RecognitionController() {
        sessionId = new SimpleDateFormat("MM_dd_HH_mm_ss").format(new Date());
    }
    
    public void setListener(EngineCallback listener) {
        this.listener = listener;
    }
    
    public void setGain(final int gain) {
        // Values outside 0..255 are ignored and the previous gain is kept.
        if (gain >= 0 && gain <= 255) {
            this.gain = gain;
        }
    }
    
    /**
     * Creates the engine for config.vadVersion and sets its numeric parameters before init. It
     * returns true only when init returns 0; for a vadVersion or a mode this method does not
     * handle, it returns false without calling init.
     */
    private synchronized boolean initEngine(final VoiceRecorder recorder, final int mode) {
        engine = SpeechEngineFactory.create(config.vadVersion);
        // 8192 bytes when vadVersion is 1 and compression is on, otherwise 65536.
        audioBuffer = (config.vadVersion == 1 && config.compressEnabled == 1) ? new byte[8192] : new byte[65536];
        final int sample_rate = config.sampleRate;
        // Engine parameters are set by numeric id before the engine is initialized
        engine.setParam(13, sample_rate);
        if (config.vadVersion == 1) {
            // speedIndex is 0 at 8000 Hz, 4 at 16000 Hz, and stays 0 at any other rate.
            int speedIndex = 0;
            if (sample_rate == 8000) {
                speedIndex = 0;
            } else if (sample_rate == 16000) {
                speedIndex = 4;
            }
            engine.setParam(8, 0);
            engine.setParam(11, config.speechMode);
            engine.setParam(12, config.compressEnabled);
            engine.setParam(14, speedIndex);
            // Only modes 0 and 1 reach init; any other mode falls through to return false.
            if (mode == 0) {
                engine.setParam(10, 0);
                engine.setParam(2, 900);
                if (engine.init() == 0) {
                    return true;
                }
            } else if(mode == 1) {
                if (sample_rate == 16000) {
                    engine.setParam(16, 5);
                } else if (sample_rate == 8000){
                    engine.setParam(16, 5);
                }
                engine.setParam(10, 1);
                engine.setParam(1, 250);
                engine.setParam(2, 1875);
                engine.setParam(3, 10);
                engine.setParam(4, 5);
                engine.setParam(8, 0);
                if (config.saveAudio) {
                    engine.setParam(21, 1);
                }
                if (engine.init() == 0) {
                    return true;
                }
            }
        } else if (config.vadVersion == 2) {
            engine.setParam(2, 60);
            engine.setParam(3, 2);
            if (engine.init() == 0) {
                return true;
            }
        } else if (config.vadVersion == 3) {
            if (engine.init() == 0) {
                return true;
            }
        }       
        return false;
    }
    
    @Override
    public boolean onRecorderStart(VoiceRecorder recorder, boolean success) {
        boolean inited = false;
        if (recorder.cancelled) {
            SpeechLogger.logE("recorder " + recorder + "has been canceled");
        } else {
            sessionId = new SimpleDateFormat("MM_dd_HH_mm_ss").format(new Date());
            SpeechLogger.logD("created recorder: " + recorder);
            if (success) {
                // startEngine returns false if the engine is still marked as started, and that
                // case is treated like an init failure.
                inited = startEngine(recorder, mode);       
                if (inited) {
                    synchronized (LOCK) {
                        this.recorder = recorder;       
                    }
                    playStartSound();
                }
            }       	
        	if (success && !inited) {
        		Log.e(TAG, "init engine failure");
    		}
            // Code 3 goes out both when the recorder failed to start and when the engine failed.
            if (listener != null && !inited) {
                listener.onStateChanged(3);
            }
        }
        return inited;
    }
    
    @Override
    public synchronized void onAudioData(VoiceRecorder recorder, short[] data, int size) {
        if (recorder.cancelled) {
            SpeechLogger.logE("recorder " + recorder + "has been canceled");
        } else {
            // Entered only with a start tone on the default source, while the tone plays or while
            // samples remain to drop. Example at 16000 Hz with 2048-sample blocks: two blocks
            // arrive during the tone (pending -4096); the tone lasts 500 ms, so completion adds
            // 8000 (pending 3904). The next block is dropped (1856 left), and the block after
            // keeps its last 192 samples.
            if (config.beginSoundEnabled && config.useDefaultAudioSource && (pendingSkipSamples > 0 || state != STATUS_ACTIVE)) {
                // Drop the samples recorded while the start tone was playing
                if (state == STATUS_ACTIVE) {
                    if (pendingSkipSamples > size) {
                        pendingSkipSamples -= size;
                        return;
                    } else {
                        pendingSkipSamples = pendingSkipSamples > 0 ? pendingSkipSamples : 0;
                        short[] tmpData = new short[(int) (size - pendingSkipSamples)];
                        // The kept samples are moved to the front of data so the rest of the
                        // method can use data with the reduced size.
                        System.arraycopy(data, (int) pendingSkipSamples, tmpData, 0, size - (int) pendingSkipSamples);
                        size = tmpData.length;
                        System.arraycopy(tmpData, 0, data, 0, size);
                        pendingSkipSamples = 0;
                    }
                } else {
                    pendingSkipSamples -= size;
                    return;
                }
            } else if (listener != null && !errorReported) {
                errorReported = true;
                listener.onStateChanged(2);
            }
            // Blocks from a replaced recorder, or blocks arriving after cancel cleared recording,
            // stop here, after the skip accounting above.
            if (!(recorder == this.recorder && recording)) {
                return;
            }
            if (listener != null && data != null && size > 0) {
                listener.onAudioFrame(data, size);
            }
            int ret = -1;
            int status = -1;
            engine.feed(data, size);
            status = engine.getStatus();
            // Results are fetched only for statuses 0 to 2; any other status leaves ret at -1 and
            // does not call getResult.
            if (status == 0) {
                ret = engine.getResult(audioBuffer, audioBuffer.length);
            } else if (status == 1) {
                ret = engine.getResult(audioBuffer, audioBuffer.length);
            } else if (status == 2) {
                ret = engine.getResult(audioBuffer, audioBuffer.length);          
            }   
            if (listener != null) {
                listener.onResult(status, lastStatus, audioBuffer, ret);
            }   
            // A status above 1 ends the session: cancel closes the recorder, so no further blocks
            // are fed.
            if (status > 1) {
                cancel();
            }
            // Stored after the callback, so the callback sees the earlier status as last_status.
            lastStatus = status;
        }
    }
    
    @Override
    public synchronized void onRecordingStopped(VoiceRecorder recorder) {
        int status = -1;
        int ret = -1;
        if (this.recorder == recorder) {
            if (recording) {
                if (lastStatus == 1) {
                   // Send an end frame
                    engine.feed((short[])null, 0);
                    status = engine.getStatus();
                    ret = engine.getResult(audioBuffer, audioBuffer.length);
                    if (listener != null) {
                        listener.onResult(status, lastStatus, audioBuffer, ret);
                    }   
                } else if (lastStatus == 0) {
                    if (listener != null) {
                        listener.onResult(3, lastStatus, audioBuffer, 0);
                    }
                }
            }
            synchronized (LOCK) {
                this.recorder = null;
            }
            releaseEngine();
        }
        errorReported = false;
    }
    
    @Override
    public void onRecordingProgress(VoiceRecorder recorder, long progress) {
        // Progress is passed on only for the current recorder while recording is set.
        if (this.recorder == recorder) {
            if (recording && listener != null) {
                listener.onProgress(progress); 
            }
        }
    }
    
    @Override
    public void onError(int error) {
    	// Releases the engine and detaches the recorder so later callbacks from it are ignored.
    	releaseEngine();
        listener.onError2(error);
        synchronized (LOCK) {
            this.recorder = null;
        }
    }

    /**
     * Plays the tone at most once per session, since start2 resets playbackStarted. If no player
     * can be created, state goes straight to STATUS_ACTIVE and codes 0 and 1 are never sent. With
     * beginSoundEnabled off, state is left unchanged.
     */
    public void playStartSound() {
        if (config.beginSoundEnabled && !playbackStarted) {
            try {
                player = MediaPlayer.create(context, config.beginSoundEffectId);
            } catch (Resources.NotFoundException ex) {
                // the start tone resource is missing; recognition goes on without it
            }
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer p) {
                        if (player == p) {
                            state = STATUS_ACTIVE;
                            listener.onStateChanged(1);
                            // With an external audio source, code 2 is sent here at tone end
                            // unless onAudioData already sent it.
                            if (!config.useDefaultAudioSource) {
                                if (!errorReported) {
                                    errorReported = true;
                                    listener.onStateChanged(2);
                                }
                            }
                            playbackEndTime = System.currentTimeMillis();
                            synchronized (LOCK) {
                                if (recorder != null) {
                                    // Tone duration is counted from recorder start and clamped at
                                    // 0. For example, a start at 1000 ms and a tone end at 1500 ms
                                    // give 500 ms, which at 16000 Hz adds 16 * 500 = 8000 samples
                                    // to skip. The per-millisecond rate uses integer division, so
                                    // 44100 Hz counts as 44.
                                    playbackDuration = (playbackEndTime - recorder.recordedStartMillis) > 0 ? (playbackEndTime - recorder.recordedStartMillis) : 0;
                                    AudioRecord audioRecord = recorder.getAudioRecord();
                                    int sampleRate = 0;
                                    if (audioRecord != null) {
                                        sampleRate = audioRecord.getSampleRate();
                                    }
                                    // samples recorded while the tone was playing are skipped later
                                    pendingSkipSamples += ((int) (sampleRate / 1000)) * playbackDuration;
                                }
                            }
                            player.stop();
                            player.release();
                        }
                    } 
                });
                player.start();
                // STATUS_IDLE makes onAudioData drop every block until completion.
                state = STATUS_IDLE;
                listener.onStateChanged(0);
                playbackStarted = true;
            } else {
                state = STATUS_ACTIVE;
            }
        }
    }
    
    /**
     * Initializes only when no engine is running, and resets lastStatus either way; if an engine
     * is still running, it returns false without touching it.
     */
    private boolean startEngine(VoiceRecorder recorder, final int mode) {
        boolean initEngine = false;
        if (!engineStarted) {
            initEngine = initEngine(recorder, mode);
            engineStarted = initEngine;        
            lastStatus = STATUS_IDLE;
        }       
        return initEngine;
    }
    
    /**
     * After the first call, repeated calls do nothing until the engine is started again.
     */
    private synchronized void releaseEngine() {
        if (engineStarted) {
            engine.release();
            engineStarted = false;
        }   
    }
    
    /**
     * Start recording from the microphone and recognizing the speech.
     * @param context the context used for recording and playing the start tone.
     * @param config set the configurations for the incoming recognition service.
     */ 
    void start2(Context context, VoiceRecognitionConfig config) { 
        // Releases any engine left from an earlier session so that startEngine can initialize a
        // new one.
        if (engineStarted) {
            releaseEngine();
        }   
        final int mode = config.vadEnabled;
        // config and mode are stored before the recorder thread starts, since onRecorderStart
        // reads them from that thread.
        recording = true;
        this.mode = mode;
        // Lets playStartSound play the tone again for this session.
        playbackStarted = false;   
        this.context = context;
        this.config = config;
        synchronized (LOCK) {
            // If you're currently recording, turn off the recording
            if (recorder != null) {
                // Any earlier recorder is closed with cancel so its thread stops delivering audio
                // before the new one starts.
                recorder.close(true);
            }
            recorder = new VoiceRecorder(context, this, config);
            recorder.start3();
        }
    }
    
    /**
     * Cancel the recognition and the current recording.
     */
    void cancel() { 
        // Clearing recording first makes onAudioData drop any block still in flight and makes
        // onRecordingStopped skip the final result.
        recording = false;	
        SpeechLogger.logD("cancel, mRecorder " + recorder);
        synchronized (LOCK) {
            if (recorder != null) {
                recorder.close(true);       
            }
        }
    }
    
    /**
     * Stop the current recording, and let the engine go on processing.
     */
    void stop() {
        // Closes without cancel, so recording stays true: audio captured up to now is still fed,
        // and onRecordingStopped sends the end frame.
        synchronized (LOCK) {
            if (recorder != null) {
                recorder.close(false);
            }  
        }
    }
}
