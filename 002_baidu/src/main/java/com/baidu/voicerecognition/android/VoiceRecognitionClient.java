/*
 * Runs one voice recognition at a time and reports its progress to a caller's listener through
 * main-looper handlers. Engine events from EngineCallback become codes posted to eventHandler.
 * eventHandler sends client statuses to dispatchStatus, network statuses to handleNetworkStatus
 * and error families to handleError. Each engine frame is also fed to the current
 * RecognitionSession. dispatchStatus keeps the static workStatus, and startRecognition requires it
 * to be 0 before a new run. cleanup resets workStatus and drops the listener, config and session
 * when a run finishes, fails or is cancelled.
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.android.common.net.ConnectManager;
import com.baidu.location.BDLocation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Instances come only from getInstance. After releaseInstance the old object has no context, so
 * startVoiceRecognition on it returns START_WORK_RESULT_RELEASED.
 */
public final class VoiceRecognitionClient implements AudioManager.OnAudioFocusChangeListener, NoProGuard {

    private static final String TAG = VoiceRecognitionClient.class.getSimpleName();
    private static VoiceRecognitionClient instance;
    /**
     * eventHandler handles a network message only if its obj is this object, so messages from an
     * earlier session are dropped.
     */
    private RecognitionSession session;
    private BrowserHelper browserHelper;
    private LocationHelper locationManager;
    private VoiceRecognitionConfig config;
    private final AudioManager audioManager;
    private Handler eventHandler;
    private Handler timeoutHandler;
    private EngineCallback engineCallback;
    /**
     * Network phase as START_WORK_* values: 1 after NETWORK_STATUS_START, 2 after
     * NETWORK_STATUS_FINISH, 3 after a type-3 error. releaseSession reports a finish to the
     * listener only while this is still 1.
     */
    private int netState = 0;
    private Context context;
    /**
     * Latest level from EngineCallback.onProgress, which getCurrentDBLevelMeter scales.
     */
    long dbLevel;
    private VoiceClientStatusChangeListener statusListener;
    /**
     * Static and replaced by every construction; getInstance builds only one client while instance
     * is set.
     */
    private static RecognitionController engine;
    private MediaPlayer mediaPlayer = null;
    private List<String> resultList = null;
    private String serverUniqueId = "";

    private int sessionType = -1;
    /**
     * Static run state: 0 idle, 1 begin tone playing, 2 listening, 3 speech detected, 4 speech
     * ended, 5 end tone playing. startRecognition refuses a start unless it is 0, and cleanup sets
     * it back to 0.
     */
    private static int workStatus;

    /**
     * Return codes of startVoiceRecognition. startRecognition checks released first, then null
     * listener or config, then a run in progress, then no network.
     */
    public static final int START_WORK_RESULT_WORKING = 0;
    public static final int START_WORK_RESULT_NET_UNUSABLE = 1;
    public static final int START_WORK_RESULT_NULL_LISTENER = 2;
    public static final int START_WORK_RESULT_RECORDER_UNUSABLE = 3;
    public static final int START_WORK_RESULT_RECOGNITING = 4;
    public static final int START_WORK_RESULT_RELEASED = 5;

    /**
     * speaking follows the start and end frames seen in onResult. speechEnded is set once
     * SPEECH_END has been dispatched, so later engine end states and handleNetworkStatus do not
     * send it again; startRecognition clears it.
     */
    private boolean speaking = false;
    private boolean speechEnded = false;

    /**
     * The high bits hold the error family, e.g. ERROR_RECORDER_INTERCEPTED is 0x30000 | 2 =
     * 0x30002.
     */
    public static final int ERROR_RECORDER = 0x30000;
    public static final int ERROR_RECORDER_UNAVAILABLE = ERROR_RECORDER | 1;
    public static final int ERROR_RECORDER_INTERCEPTED = ERROR_RECORDER | 2;
    public static final int ERROR_BLUETOOTH_UNAVAILABLE = ERROR_RECORDER | 3;

    public static final int ERROR_NETWORK = 0x40000;
    public static final int ERROR_NETWORK_UNUSABLE = ERROR_NETWORK | 1;
    public static final int ERROR_NETWORK_CONNECT_ERROR = ERROR_NETWORK | 2;
    public static final int ERROR_NETWORK_PARSE_ERROR = ERROR_NETWORK | 4;
    public static final int ERROR_NETWORK_PARSE_EERROR = ERROR_NETWORK_PARSE_ERROR;
    public static final int ERROR_NETWORK_TIMEOUT = ERROR_NETWORK | 5;

    public static final int ERROR_CLIENT = 0x20000;
    public static final int ERROR_CLIENT_UNKNOWN = ERROR_CLIENT | 1;
    public static final int ERROR_CLIENT_NO_SPEECH = ERROR_CLIENT | 2;
    public static final int ERROR_CLIENT_TOO_SHORT = ERROR_CLIENT | 3;
    public static final int ERROR_CLIENT_JNI_EXCEPTION = ERROR_CLIENT | 4;
    public static final int ERROR_CLIENT_WHOLE_PROCESS_TIMEOUT = ERROR_CLIENT | 6;

    public static final int ERROR_SERVER = 0x50000;
    public static final int ERROR_SERVER_PARAMETER_ERROR = 0x53001;
    public static final int ERROR_SERVER_BACKEND_ERROR = 0x53002;
    public static final int ERROR_SERVER_RECOGNITION_ERROR = 0x53003;
    public static final int ERROR_SERVER_INVALID_APP_NAME = 0x53004;
    public static final int ERROR_SERVER_SPEECH_QUALITY_ERROR = 0x53005;
    public static final int ERROR_SERVER_SPEECH_TOO_LONG = 0x53006;

    /**
     * Codes given to onClientStatusChange; the engine callbacks also post them to eventHandler as
     * msg.what.
     */
    public static final int CLIENT_STATUS_START_RECORDING = 0;
    public static final int CLIENT_STATUS_SPEECH_START = 2;
    public static final int CLIENT_STATUS_FINISH = 5;
    public static final int CLIENT_STATUS_NONE = 1;
    public static final int CLIENT_STATUS_SPEECH_END = 4;
    public static final int CLIENT_STATUS_PLAY_BEGINE_TONE_START = 6;
    public static final int CLIENT_STATUS_PLAY_BEGINE_TONE_END = 7;
    public static final int CLIENT_STATUS_PLAY_END_TONE_START = 8;
    public static final int CLIENT_STATUS_PLAY_END_TONE_END = 9;
    public static final int CLIENT_STATUS_UPDATE_RESULTS = 10;
    public static final int CLIENT_STATUS_AUDIO_DATA = 11;
    public static final int CLIENT_STATUS_USER_CANCELED = 0xf000;
    public static final int CLIENT_STATUS_ERROR = 65535;

    public static final int NETWORK_STATUS_START = 0x10001;
    public static final int NETWORK_STATUS_FINISH = 0x10002;

    /**
     * Private timer code; timeoutHandler turns it into ERROR_CLIENT_WHOLE_PROCESS_TIMEOUT on
     * eventHandler.
     */
    private static final int TIMEOUT_TYPE_FULL_PROCESS = 0x60000;

    /**
     * Categories that eventHandler switches on after AudioUtils.getMessageType.
     */
    private final static int RAW_AUDIO_DATA = 0;
    private final static int NETWORK_STATUS_MESSAGE = 0x10000;

    /**
     * Helpers receive the application context, but the given context is stored as is. Both
     * handlers use its main looper, so messages posted by the engine are handled on the main
     * thread.
     */
    private VoiceRecognitionClient(Context context) {
        AudioUtils.requireContext(context);
        engineCallback = new EngineCallback();
        browserHelper = BrowserHelper.getInstance();
        browserHelper.init(context.getApplicationContext());
        locationManager = LocationHelper.getInstance(context.getApplicationContext());
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;

        eventHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // With no listener, before a start or after cleanup, each queued message is
                // dropped, including late engine results.
                if (statusListener == null) {
                    return;
                }

                int status = msg.what;

                int type = AudioUtils.getMessageType(status);
                switch (type) {
                    case RAW_AUDIO_DATA: // audio
                        if (status == CLIENT_STATUS_AUDIO_DATA) {
                            dispatchAudioData(msg.obj, msg.arg1);
                        } else {
                            dispatchStatus(status);
                        }
                        break;
                    case NETWORK_STATUS_MESSAGE: // status
                        // Network messages carry their session as obj.
                        if (session == msg.obj) {
                            Bundle bundle = msg.getData();
                            handleNetworkStatus(status, bundle);
                        }
                        break;
                    case ERROR_CLIENT:
                    case ERROR_RECORDER:
                    case ERROR_NETWORK:
                    case ERROR_SERVER:
                        // The matched family is passed as type and the full code as status.
                        handleError(type, status);
                        break;
                }

            }
        };

        // A separate handler lets cleanup remove the pending timeout by code without touching
        // queued event messages.
        timeoutHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int status = msg.what;

                switch (status) {
                    case TIMEOUT_TYPE_FULL_PROCESS:
                        // Routed through eventHandler so the timeout reaches handleError like an
                        // engine error and ends in cleanup.
                        eventHandler.obtainMessage(ERROR_CLIENT_WHOLE_PROCESS_TIMEOUT)
                                .sendToTarget();
                        break;
                    default:
                        break;
                }

            }
        };
        engine = new RecognitionController();
        workStatus = 0;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Do nothing
    }

    /**
     * Copies at most len samples, two bytes each in native byte order; 160 samples with len 100
     * give a 200-byte array. The indexed putShort calls write straight into the backing array that
     * array() returns.
     */
    private void dispatchAudioData(Object obj, int len) {
        if (statusListener != null && obj != null && (obj instanceof short[])) {
            short[] audio = (short[]) obj;
            int size = Math.min(audio.length, len);
            ByteBuffer bbuf = ByteBuffer.allocate(size * 2);
            bbuf.order(ByteOrder.nativeOrder());
            for (int i = 0; i < size; i++) {
                bbuf.putShort(i * 2, audio[i]);
            }
            statusListener.onClientStatusChange(CLIENT_STATUS_AUDIO_DATA, bbuf.array());
        }
    }

    /**
     * Releases the session before statusListener is cleared, so releaseSession can still report
     * NETWORK_STATUS_FINISH. It then cancels the engine and resets the per-run state, so
     * startRecognition accepts the next call.
     */
    private void cleanup() {
        releaseSession();
        engine.cancel();

        if (config != null && config.isBluetoothEnabled()) {
            AudioSessionHelper.getInstance(context).stop();
        }

        engineCallback.reset();
        statusListener = null;
        timeoutHandler.removeMessages(TIMEOUT_TYPE_FULL_PROCESS);
        config = null;
        dbLevel = 0;
        netState = 0;
        workStatus = START_WORK_RESULT_WORKING;

        // Audio focus is released only for sessionType 0 to 255; the initial -1 skips it.
        if (sessionType >= 0 && sessionType < 256) {
            AudioFocusHelper.release(context, sessionType);
        }
    }

    /**
     * The listener is read before the switch because the FINISH, ERROR and USER_CANCELED cases run
     * cleanup, which clears statusListener; those statuses still reach the caller.
     */
    private void dispatchStatus(int status) {

        VoiceClientStatusChangeListener listener = statusListener;
        List result = null;

        switch (status) {
            // A partial result stores the session's list and id. Like a recording start it then
            // queues another 45-second timeout in speechMode 0 and sets workStatus to 2; earlier
            // timeout messages stay queued.
            case CLIENT_STATUS_UPDATE_RESULTS:
                if (session != null) {
                    serverUniqueId = session.getUniqueId();
                    result = session.getResultData().list;
                    resultList = result;
                }
                // falls through
            case CLIENT_STATUS_START_RECORDING:
            case CLIENT_STATUS_NONE:
                if (config.speechMode == 0) {
                    Message msg = timeoutHandler.obtainMessage(TIMEOUT_TYPE_FULL_PROCESS);
                    timeoutHandler.sendMessageDelayed(msg, 45000L);
                }
                workStatus = 2;
                break;
            case CLIENT_STATUS_SPEECH_START:
            // Engine state 3 is also treated as speech detected here.
            case 3:
                workStatus = 3;
                break;

            // The session is cancelled before cleanup releases it.
            case CLIENT_STATUS_USER_CANCELED:
                if (session != null) {
                    session.cancel();
                }
                cleanup();
                break;
            case CLIENT_STATUS_ERROR:
                cleanup();
                break;
            case CLIENT_STATUS_FINISH:
                if (session != null) {
                    // pid 101: the trailing full-width comma of the last candidates becomes a full stop
                    if (!session.isFinished() && !config.keepPunctuation
                            && config.computeResourceType() == 101) {
                        // Only the last inner candidate list is changed, in place: "hello，"
                        // becomes "hello。", and other words are set back unchanged. In this branch
                        // the listener gets the raw candidates, while resultList and
                        // serverUniqueId keep their old values.
                        result = session.getCandidates();
                        if (result != null) {
                            int metric = result.size();
                            if (metric > 0) {
                                List<Candidate> list = (List<Candidate>) result.get(result.size() - 1);
                                for (int i = 0; i < list.size(); i++) {
                                    String w = list.get(i).getWord();
                                    if (w.endsWith("，")) {
                                        int index = w.lastIndexOf("，");
                                        String sub = w.substring(0, index);
                                        sub = sub + "。";
                                        w = sub;
                                    }

                                    ((List<Candidate>) result.get(result.size() - 1)).get(i).setWord(w);
                                }
                            }
                        }
                    } else {
                        // Otherwise the session's final list is sent and kept in resultList.
                        serverUniqueId = session.getUniqueId();
                        result = session.getResultData().list;
                        resultList = result;
                    }
                }
                cleanup();
                break;

            // A tone-end status moves workStatus on only if the matching tone-start state is still
            // current. A tone that ends after the run has moved on leaves workStatus alone.
            case CLIENT_STATUS_PLAY_BEGINE_TONE_START:
                workStatus = 1;
                break;
            case CLIENT_STATUS_PLAY_BEGINE_TONE_END:
                if (workStatus == 1) {
                    workStatus = 2;
                }
                break;
            case CLIENT_STATUS_PLAY_END_TONE_START:
                workStatus = 5;
                break;
            case CLIENT_STATUS_PLAY_END_TONE_END:
                if (workStatus == 5) {
                    workStatus = 4;
                }
                break;
            // Marks speech end so EngineCallback and handleNetworkStatus do not dispatch
            // SPEECH_END twice.
            case CLIENT_STATUS_SPEECH_END:
                speechEnded = true;
                workStatus = 4;
                break;
            default:
                break;
        }

        if (listener != null) {
            listener.onClientStatusChange(status, result);
        }

        // The end tone plays only after SPEECH_END, while config is still set and endSoundEnabled
        // is true.
        if (status == CLIENT_STATUS_SPEECH_END && config != null && config.endSoundEnabled) {
            mediaPlayer = MediaPlayer.create(context, config.endSoundEffectId);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // PLAY_END_TONE_END is posted only for the player still held and only
                        // while workStatus is 5. Every finished player is stopped and released.
                        if (mp == mediaPlayer) {
                            if (eventHandler != null && workStatus == 5) {
                                eventHandler.obtainMessage(CLIENT_STATUS_PLAY_END_TONE_END)
                                        .sendToTarget();
                            }

                            mediaPlayer = null;
                        }
                        mp.stop();
                        mp.release();
                    }
                });

                mediaPlayer.start();
                // This nested call sets workStatus to 5 and tells the listener the tone started.
                // It does not start another tone because its status is not SPEECH_END.
                dispatchStatus(CLIENT_STATUS_PLAY_END_TONE_START);
            }
        }
    }

    /**
     * Saves the server id first. In speechMode 1, once candidates exist, an error is turned into a
     * normal FINISH. Otherwise the listener gets onError and the run ends with
     * CLIENT_STATUS_ERROR, which runs cleanup.
     */
    private void handleError(int type, int status) {

        if (session != null) {
            serverUniqueId = session.getUniqueId();
        }
        if (type == 3) {
            netState = START_WORK_RESULT_RECORDER_UNUSABLE;
        }

        if (config.speechMode == 1 && session != null
                && session.getCandidates().size() != 0) {
            dispatchStatus(CLIENT_STATUS_FINISH);
        } else {
            this.statusListener.onError(type, status);
            dispatchStatus(CLIENT_STATUS_ERROR);
        }

    }

    /**
     * On FINISH it sets netState to 2 and informs the listener. If the session has finished before
     * the engine reported the end, it sends SPEECH_END, then FINISH, which cleans up.
     */
    private void handleNetworkStatus(int status, Bundle bundle) {
        if (status == NETWORK_STATUS_FINISH) {
            netState = START_WORK_RESULT_NULL_LISTENER;
            statusListener.onNetworkStatusChange(status, null);

            if (session.finished && !speechEnded) {
                dispatchStatus(CLIENT_STATUS_SPEECH_END);
            }

            dispatchStatus(CLIENT_STATUS_FINISH);
        } else if (status == NETWORK_STATUS_START) {
            netState = START_WORK_RESULT_NET_UNUSABLE;
            statusListener.onNetworkStatusChange(status, null);
        } else if (status == 0x10003) {
            // partial recognition results
            dispatchStatus(CLIENT_STATUS_UPDATE_RESULTS);
        }
    }

    /**
     * Builds the single client under the class lock. Only the first call's context is kept; later
     * contexts are ignored until releaseInstance.
     */
    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient(context);
        }

        return instance;
    }

    /**
     * Cancels any run, which cleans up, and only then clears the context and the static reference.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.stopVoiceRecognition();
            instance.context = null;
            instance = null;
        }
    }

    /**
     * Wraps the caller's listener to handle transient music-stream audio focus. Focus is requested
     * after the caller hears START_RECORDING and abandoned after FINISH, or before onError.
     * Passing no session makes startRecognition create a new one.
     */
    public int startVoiceRecognition(final VoiceClientStatusChangeListener listener,
            VoiceRecognitionConfig config) {
        return startRecognition(new VoiceClientStatusChangeListener() {

            @Override
            public void onClientStatusChange(int status, Object obj) {
                listener.onClientStatusChange(status, obj);
                if (status == CLIENT_STATUS_START_RECORDING) {
                    audioManager.requestAudioFocus(VoiceRecognitionClient.this,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }

                if (status == CLIENT_STATUS_FINISH) {
                    audioManager.abandonAudioFocus(VoiceRecognitionClient.this);
                }
            }

            @Override
            public void onNetworkStatusChange(int status, Object obj) {
                listener.onNetworkStatusChange(status, obj);
            }

            @Override
            public void onError(int errorType, int errorCode) {
                audioManager.abandonAudioFocus(VoiceRecognitionClient.this);
                listener.onError(errorType, errorCode);
            }
        }, config, null);
    }

    /**
     * Hands audio captured by the app to AudioInputManager; data is dropped while it is not ready.
     */
    public void feedAudioBuffer(byte[] buffer, int offset, int length) {
        if (AudioInputManager.getInstance().isReady())
            AudioInputManager.getInstance().feed(buffer, offset, length);
    }

    /**
     * Per-run state is stored only after every check passes. With a token set, it feeds the
     * session a null buffer flagged as last and returns without starting the engine. Otherwise it
     * starts the engine, sets workStatus to 2, and starts AudioInputManager when the app supplies
     * its own audio.
     */
    private int startRecognition(VoiceClientStatusChangeListener listener,
            VoiceRecognitionConfig config, RecognitionSession session) {

        // These resets run before the checks, so even a refused start clears the previous result
        // list.
        speechEnded = false;
        resultList = null;
        int result;

        if (context == null) {
            result = START_WORK_RESULT_RELEASED;
        } else if (listener == null || config == null) {
            result = START_WORK_RESULT_NULL_LISTENER;
        } else if (workStatus != START_WORK_RESULT_WORKING) {
            result = START_WORK_RESULT_RECOGNITING;
        } else if (!ConnectManager.isNetworkConnected(context)) {
            result = START_WORK_RESULT_NET_UNUSABLE;
        } else {
            this.config = config;
            this.statusListener = listener;
            if (engine == null) {
                Log.e("NullPointer", "mVREngine is null");
            }
            engine.setListener(engineCallback);
            engine.setGain(AudioFocusHelper.getGain(context));
            if (session == null)
                this.session = new RecognitionSession(context, config);
            else
                this.session = session;
            this.session.setHandler(eventHandler);

            if (!config.token.equals("")) {
                feedSessionData(null, false, false, true);
                return START_WORK_RESULT_WORKING;
            }

            if (engine != null) {
                engine.start2(context, config);
                workStatus = START_WORK_RESULT_NULL_LISTENER;
            }
            if (this.config == null) {
                Log.e("NullPointer", "mConfig is null");
            }

            if (!this.config.useDefaultAudioSource) {
                AudioInputManager.getInstance().start();
            }

            result = START_WORK_RESULT_WORKING;
        }
        return result;

    }

    /**
     * Stops capture only while workStatus is 3 or lower (idle, begin tone, listening or speech
     * detected). After speech end or during the end tone it does nothing.
     */
    public void speakFinish() {
        if (workStatus <= START_WORK_RESULT_RECORDER_UNUSABLE && engine != null) {
            engine.stop();
        }
    }

    /**
     * Goes through dispatchStatus so the listener receives USER_CANCELED before cleanup clears it.
     */
    public void stopVoiceRecognition() {
        dispatchStatus(CLIENT_STATUS_USER_CANCELED);
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Shares the object lock with feedSessionData, so EngineCallback cannot feed audio to a
     * session that is being released. If the network phase started but never finished, the
     * listener first gets NETWORK_STATUS_FINISH.
     */
    private synchronized void releaseSession() {
        if (session != null) {
            session.release();

            if (netState == START_WORK_RESULT_NET_UNUSABLE) {
                netState = START_WORK_RESULT_NULL_LISTENER;
                statusListener.onNetworkStatusChange(NETWORK_STATUS_FINISH, null);
            }
            session = null;
        }
    }

    public String getLibVer() {
        return "1.6.2.0-14389+";
    }

    /**
     * Clamps to 5000 and divides by 50 to give 0 to 100; 3210 gives 64. It returns 0 only when a
     * config is set with voicePowerEnabled off.
     */
    public long getCurrentDBLevelMeter() {
        return (config == null || config.voicePowerEnabled) ? (Math
                .min(dbLevel, 5000l) / 50)
                : 0;
    }

    /**
     * Turns engine events into client codes on eventHandler and passes every audio chunk to the
     * session.
     */
    private class EngineCallback implements RecognitionController.EngineCallback {

        /**
         * Set by the first engine state 1 of a run, so a later state 3 means speech ended rather
         * than no speech; cleanup resets it.
         */
        private boolean speechBegun = false;

        // engine states: 1 speech begun, 2 and 5 speech ended,
        // 3 speech ended or no speech at all, 4 speech too short
        @Override
        public void onResult(int state, int sub_state, byte[] result, int length) {
            if (statusListener == null) {
                return;
            }

            // Copies only the first length bytes so the session gets its own array; a length of 0
            // or less gives null.
            byte[] ubResult = null;
            if (length > 0) {
                ubResult = new byte[length];
                System.arraycopy(result, 0, ubResult, 0, length);
            }
            // isStart is true only on a state 1, sub 0 frame while not speaking. isEnd is true on
            // state 2 or 5, or state 3 after speech began. isLast is true on state 0, sub 1.
            boolean isStart = !speaking && state == 1 && sub_state == 0;
            boolean isEnd = state == 2 || state == 5
                    || (speechBegun && state == 3);

            boolean isLast = state == 0 && sub_state == 1;

            if (isStart) {
                speaking = true;
            }

            if (isEnd) {
                speaking = false;
            }

            // An event is posted only when state differs from sub_state; state 1 keeps
            // SPEECH_START. Example: state 3 with sub 0 before any speech posts
            // ERROR_CLIENT_NO_SPEECH. After speech it posts SPEECH_END unless that was already
            // sent.
            int event = CLIENT_STATUS_SPEECH_START;
            if (state != sub_state) {
                switch (state) {
                    case 0:
                        event = CLIENT_STATUS_NONE;
                        break;
                    case 1:
                        speechBegun = true;
                        break;

                    case 2:
                        event = speechEnded ? CLIENT_STATUS_NONE
                                : CLIENT_STATUS_SPEECH_END;
                        break;
                    case 5:
                        event = speechEnded ? CLIENT_STATUS_NONE
                                : CLIENT_STATUS_SPEECH_END;
                        break;
                    case 4:
                        event = ERROR_CLIENT_TOO_SHORT;
                        break;
                    case 3:
                        event = speechBegun ? speechEnded ? CLIENT_STATUS_NONE
                                : CLIENT_STATUS_SPEECH_END
                                : ERROR_CLIENT_NO_SPEECH;
                        break;
                    default:
                        event = CLIENT_STATUS_NONE;
                        break;
                }

                if (event != CLIENT_STATUS_NONE) {
                    eventHandler.obtainMessage(event, ubResult).sendToTarget();
                }
            }

            // Every frame goes to the session, including frames that post no event.
            feedSessionData(ubResult, isStart, isLast, isEnd);

        }

        /**
         * Engine states 0 to 3 become begin-tone start, begin-tone end, recording start and
         * recorder unavailable; other states are ignored.
         */
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 0x0:
                    eventHandler.obtainMessage(CLIENT_STATUS_PLAY_BEGINE_TONE_START).sendToTarget();
                    break;
                case 0x1:
                    eventHandler.obtainMessage(CLIENT_STATUS_PLAY_BEGINE_TONE_END).sendToTarget();
                    break;
                case 0x2:
                    eventHandler.obtainMessage(CLIENT_STATUS_START_RECORDING).sendToTarget();
                    break;
                case 0x3:
                    eventHandler.obtainMessage(ERROR_RECORDER_UNAVAILABLE).sendToTarget();
                default:
                    break;
            }
        }

        @Override
        public void onAudioFrame(short[] audioData, int length) {
            if (statusListener != null && audioData != null && length > 0) {
                eventHandler.obtainMessage(CLIENT_STATUS_AUDIO_DATA, length, 0, audioData)
                        .sendToTarget();
            }
        }

        @Override
        public void onProgress(long dbLevel) {
            VoiceRecognitionClient.this.dbLevel = dbLevel;

        }

        @Override
        public void onError2(int error_code) {
            eventHandler.obtainMessage(error_code).sendToTarget();
        }

        public void reset() {
            speechBegun = false;
        }
    }

    /**
     * onResult passes isStart, isLast and isEnd in that order.
     */
    private synchronized void feedSessionData(byte[] buff, boolean startFlag, boolean recordFlag, boolean last) {
        if (session != null) {
            session.feedAudio(buff, startFlag, recordFlag, last);
        }

    }

    /**
     * Kept after cleanup, so it can be read once the run has ended.
     */
    public String getServerUniqueID() {
        return serverUniqueId;
    }

    /**
     * Most calls arrive on the main looper through eventHandler. Calls caused by
     * stopVoiceRecognition or releaseInstance run on the thread that called them.
     */
    public interface VoiceClientStatusChangeListener extends NoProGuard {

        public void onClientStatusChange(int status, Object obj);

        public void onNetworkStatusChange(int status, Object obj);

        public void onError(int errorType, int errorCode);
    }

    public void setTokenApis(String apiKey, String secretKey) {
        // Handled by TokenManager for the context this client was built with.
        TokenManager.getInstance(context).setApis(apiKey, secretKey);
    }

    public void setBrowserUa(String ua) {
        browserHelper.setUserAgent(ua);
    }

    public void updateLocaiton(BDLocation location) {
        locationManager.update(location);
    }
}
