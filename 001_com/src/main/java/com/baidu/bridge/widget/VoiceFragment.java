/*
 * Runs one push-to-talk voice session and its on-screen hint. startRecognition resets the session
 * fields, builds a config and starts the recognition client with a ClientStatusListener. As status
 * codes arrive, that listener writes the fields here and calls applyState, finishSpeaking,
 * finishRecording and cancelRecognition. applyState passes each requested hint through
 * resolveState before changing the views. On finish, the buffered PCM is wrapped as WAV, uploaded
 * under voiceName and reported through VoiceCallback. onCreateView must run first, because it
 * obtains the client and the views.
 */
package com.baidu.bridge.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.AudioWavEncoder;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.view.image.ChatFileUploader;
import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class VoiceFragment extends Fragment {

    static String TAG = "VoiceFragment";
    /**
     * The one shared fragment that getInstance hands out.
     */
    private static VoiceFragment instance = null;
    /**
     * The last hint applied. It starts null and is set to NONE by startRecognition, which also
     * lifts any sticky error state in resolveState.
     */
    private VoiceState state;
    private View rootView = null;
    private LinearLayout levelBars;
    private TextView tipText;
    private TextView timerText;
    private VoiceRecognitionConfig config;
    private ImageView tipImage;

    /**
     * Obtained in onCreateView; LevelMeterRunnable reads levels from it.
     */
    VoiceRecognitionClient recognitionClient;
    /**
     * True from status 0 until status 5, status 61440 or a cancel. Together with recordStatus
     * RECORDING, it gates meter polling.
     */
    boolean recording = false;
    private ClientStatusListener statusListener = new ClientStatusListener(this);

    /**
     * Whole seconds of the last finished recording, capped at maxDuration.
     */
    int duration = 0;
    VoiceCallback callback;

    /**
     * Raw PCM chunks from status 11. It is created in the first startRecognition, so it stays null
     * before then.
     */
    ByteArrayOutputStream audioBuffer = null;
    /**
     * Used only for the WAV header; bytesToSeconds assumes two bytes per sample whatever this
     * value is.
     */
    private int channels = 1;

    /**
     * A new name each session, set on the config, used as the upload name and passed to onResult.
     */
    String voiceName = null;
    /**
     * Cleared by a drop hint or a cancel. It decides whether finishSpeaking asks for a result and
     * whether status 5 delivers it.
     */
    boolean releaseSending = true;
    String recognizedText = null;
    /**
     * Both values are in seconds; remainingTime is recomputed from the buffer size for every audio
     * chunk.
     */
    int maxDuration = 60;
    int warningThreshold = 10;
    int remainingTime = maxDuration;
    /**
     * Created without a Looper argument, so it posts to the thread that built the fragment. Meter
     * polls and deferred stop callbacks run there.
     */
    Handler handler = new Handler();

    /**
     * Number of highlighted bars last drawn. Starting at -1 makes the first updateLevel call
     * always paint.
     */
    private int level = -1;
    Runnable meterRunnable = new LevelMeterRunnable(this);

    /**
     * Becomes INIT only after the client starts successfully.
     */
    RecordStatus recordStatus = RecordStatus.DONE;

    /**
     * Lazily creates the fragment under the class lock. Every caller gets the same object, so all
     * callers share the session state.
     */
    public static VoiceFragment getInstance() {
        synchronized (VoiceFragment.class) {
            if (instance == null) {
                instance = new VoiceFragment();
            }
        }
        return instance;
    }

    /**
     * The encoder wraps the buffered PCM using the given size, rate and channel count, and the
     * result is uploaded under voiceName. An IOException is printed and swallowed, so
     * finishRecording still calls onResult.
     */
    private void uploadAudio(long pcmSize, int sampleRate, int channels) {
        try {
            ByteArrayInputStream in = AudioWavEncoder.buildWavStream(audioBuffer, pcmSize,
                    sampleRate, channels);
            ChatFileUploader.getInstance().getUploader().upload(voiceName, in, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ERROR_INIT, ERROR_RECONGNIZE and UNRECONGNIZING stick until startRecognition resets the
     * state to NONE. Example: from RELEASE_DROP with remainingTime 8 and threshold 10, a
     * RELEASE_SEND request becomes TIME_COUNT, so the countdown comes back instead of the mike
     * hint.
     */
    private VoiceState resolveState(VoiceState newState) {
        VoiceState previousState = state;
        if (previousState == VoiceState.ERROR_INIT
                || previousState == VoiceState.ERROR_RECONGNIZE
                || previousState == VoiceState.UNRECONGNIZING) {
            return previousState;
        }

        // While recognizing, requests for the recording hints are ignored.
        if (previousState == VoiceState.RECONGNIZING) {
            if (newState == VoiceState.RELEASE_SEND || newState == VoiceState.RELEASE_DROP
                    || newState == VoiceState.TIME_COUNT) {
                return previousState;
            }
        } else if (previousState == VoiceState.RELEASE_DROP) {
            if (newState == VoiceState.TIME_COUNT) {
                return previousState;
            } else if (newState == VoiceState.RELEASE_SEND && remainingTime <= warningThreshold) {
                return VoiceState.TIME_COUNT;
            }
        } else if (previousState == VoiceState.TIME_COUNT) {
            if (newState == VoiceState.RELEASE_SEND) {
                // timer is already running, don't change state
                return VoiceState.TIME_COUNT;
            }
        }
        return newState;
    }

    /**
     * Returns "" for null, for a non-list and for an empty list. Otherwise the result comes from
     * the first element's type.
     */
    String extractText(Object value) {
        String text = "";
        if (value == null || !(value instanceof List<?>)) {
            return text;
        }

        List<?> source = (List<?>) value;
        if (source.size() <= 0) {
            return text;
        }

        // Nested lists hold candidates per position, and the first candidate's word of each is
        // joined. Example: [[A, B], [], [C]] gives "AC", because null or empty positions are
        // skipped.
        if (source.get(0) instanceof List<?>) {
            List<List<Candidate>> textList = (List<List<Candidate>>) value;
            StringBuffer buffer = new StringBuffer();
            for (List<Candidate> charCandidates : textList) {
                if (charCandidates == null || charCandidates.size() <= 0) {
                    continue;
                } else {
                    buffer.append(charCandidates.get(0).getWord());
                }
            }
            return buffer.toString();
        } else {
            // For a flat list, the first element's string form is the text.
            return source.get(0).toString();
        }
    }

    /**
     * Maps a level to a bar count: above 30 gives 4, above 20 gives 3, above 10 gives 2, above 3
     * gives 1, else 0. For example, 25 gives 3. Nothing happens while the bars are hidden, as
     * under the drop or error hints.
     */
    final void updateLevel(int level) {
        if (levelBars.getVisibility() == View.VISIBLE) {
            int viewLevel = 0;
            if (level > 30) {
                viewLevel = 4;
            } else if (level > 20) {
                viewLevel = 3;
            } else if (level > 10) {
                viewLevel = 2;
            } else if (level > 3) {
                viewLevel = 1;
            }

            // Repaints only when the count changes; the first viewLevel children are highlighted
            // and the rest turn white.
            if (this.level != viewLevel) {
                this.level = viewLevel;
                int children = levelBars.getChildCount();

                for (int i = 0; i < children; i++) {
                    if (i < viewLevel) {
                        levelBars.getChildAt(i).setBackgroundColor(
                                getResources().getColor(R.color.color_nomal_title));
                    } else {
                        levelBars.getChildAt(i).setBackgroundColor(
                                getResources().getColor(R.color.white));
                    }
                }
            }
        }
    }

    /**
     * Rounds up. At an assumed 16000 Hz, 64000 bytes is 2.0 s and gives 2, while 64001 bytes gives
     * 3.
     */
    public int getDurationSeconds(int dataSize) {
        return (int) Math.ceil(bytesToSeconds(dataSize));
    }

    /**
     * Requires onCreateView to have run, since every branch touches its views.
     */
    public void applyState(VoiceState nextState) {
        Logger.d(TAG, "type:" + nextState);
        nextState = resolveState(nextState);

        // TIME_COUNT is redrawn even when unchanged, so the countdown text updates with every
        // audio chunk.
        if (nextState == state && nextState != VoiceState.TIME_COUNT) {
            return;
        }
        // Clearing releaseSending makes a later finishSpeaking stop the client without asking for
        // a result.
        if (nextState == VoiceState.RELEASE_DROP) {
            releaseSending = false;
            tipImage.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.chat_voice_garbage);
            levelBars.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.GONE);
            tipText.setText(R.string.release_cancle);
        } else if (nextState == VoiceState.RELEASE_SEND
                && (recordStatus == RecordStatus.RECORDING || recordStatus == RecordStatus.INIT || recordStatus == RecordStatus.DONE)) {
            // The mike hint is drawn only when recordStatus is not RECONGNIZING. If it is, no
            // branch runs, yet state still becomes RELEASE_SEND.
            releaseSending = true;
            tipImage.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.chat_voice_mike);
            levelBars.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.GONE);
            tipText.setText(R.string.slide_up_cancle);
        } else if (nextState == VoiceState.ERROR_INIT) {
            tipImage.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.chat_voice_broken);
            levelBars.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.GONE);
            tipText.setText(R.string.voice_init_error);
        } else if (nextState == VoiceState.ERROR_RECONGNIZE) {
            tipImage.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.chat_voice_broken);
            levelBars.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.GONE);
            tipText.setText(R.string.voice_recong_error);
        } else if (nextState == VoiceState.RECONGNIZING) {
            tipImage.setVisibility(View.VISIBLE);
            levelBars.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.GONE);
            tipImage.setImageResource(R.drawable.chat_voice_mike);
            tipText.setText(R.string.voice_recongnizing);
        } else if (nextState == VoiceState.UNRECONGNIZING) {
            tipImage.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.chat_voice_broken);
            levelBars.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.GONE);
            tipText.setText(R.string.voice_recong_error);
        } else if (nextState == VoiceState.TIME_COUNT) {
            // A countdown also means sending on release, so releaseSending is set back to true.
            releaseSending = true;
            tipImage.setVisibility(View.GONE);
            levelBars.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.VISIBLE);
            tipText.setText(R.string.slide_up_cancle);
            timerText.setText("" + remainingTime);
        }
        // Recorded even when no branch drew anything, as with NONE.
        state = nextState;
        rootView.postInvalidate();
    }

    public void setRecordStatus(RecordStatus newStatus) {
        this.recordStatus = newStatus;
    }

    public void setCallback(VoiceCallback cb) {
        this.callback = cb;
    }

    /**
     * Does nothing for an empty buffer, so no callback fires. Otherwise the duration is capped: a
     * 63 s buffer reports 60 with maxDuration 60.
     */
    public void finishRecording(Object result) {
        if (result != null) {
            recognizedText = extractText(result);
        }
        if (audioBuffer.size() > 0) {
            duration = getDurationSeconds(audioBuffer.size());
            if (duration > maxDuration) {
                duration = maxDuration;
            }
            if (duration <= 0) {
                applyState(VoiceState.ERROR_RECONGNIZE);
                cancelRecognition();
            } else {
                // The upload runs before the callback. recognizedText can still be null if no
                // status 10 came and the result is null.
                uploadAudio(audioBuffer.size(), config.getSampleRate(), channels);
                if (callback != null) {
                    callback.onResult(recognizedText, voiceName, duration);
                }
            }
            // Reset on either path, so a repeated finish finds an empty buffer and returns early.
            audioBuffer.reset();
        }
    }

    public void setReleaseSending(boolean sending) {
        releaseSending = sending;
    }

    /**
     * Divides by sampleRate times two bytes per sample. config is created by startRecognition, so
     * that call must come first.
     */
    public double bytesToSeconds(int dataSize) {
        return (dataSize * 1.0) / (config.getSampleRate() * 2);
    }

    public RecordStatus getRecordStatus() {
        return recordStatus;
    }

    public VoiceRecognitionClient getRecognitionClient() {
        return this.recognitionClient;
    }

    /**
     * cancelRecognition marks the session done, shows the recognition error hint and stops the
     * client. onStop is posted to run 700 ms later on the handler, not immediately.
     */
    public void cancelRecognition() {
        recording = false;
        recordStatus = RecordStatus.DONE;
        applyState(VoiceState.ERROR_RECONGNIZE);
        releaseSending = false;

        recognitionClient.stopVoiceRecognition();
        if (callback != null) {
            handler.postDelayed(new StopCallbackRunnable(this), 700);
        }
    }

    /**
     * When sending, speakFinish asks the client for a result, which later arrives as status 5.
     * Otherwise the client is stopped and onStop fires right away. Nothing happens before
     * onCreateView has set the client.
     */
    public void finishSpeaking() {
        if (recognitionClient == null) {
            return;
        }
        if (releaseSending) {
            recognitionClient.speakFinish();
            recordStatus = RecordStatus.RECONGNIZING;
        } else {
            recognitionClient.stopVoiceRecognition();
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    /**
     * Resets every session field before starting, because the listener reads them from its first
     * callback. The client's error code is returned; only 0 moves recordStatus to INIT, and any
     * other code leaves it as it was.
     */
    public int startRecognition() {
        // A fresh config is built for each session, and the new voiceName is attached to it.
        config = new VoiceRecognitionConfig(880);
        voiceName = CommonUtils.generateUuid();
        Logger.d(TAG, "add new bcsname:" + voiceName);
        config.setLightAppParam(voiceName);
        if (audioBuffer == null) {
            audioBuffer = new ByteArrayOutputStream();
        } else {
            audioBuffer.reset();
        }
        this.recording = false;
        this.releaseSending = true;
        this.state = VoiceState.NONE;
        this.duration = 0;
        this.remainingTime = maxDuration;
        this.recognizedText = null;
        config.setInputUrl("http://vop.baidu.com/echo.fcgi");
        config.setSearchUrl("http://vop.baidu.com/echo.fcgi");
        config.setProp(20000);
        // Language tag for Mandarin in Simplified Chinese, China.
        config.setLanguage("cmn-Hans-CN");
        config.enableVoicePower(true);
        config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
        config.setmEnableVAD(false);
        config.setmEnableCompress(true);
        // Status callbacks for this session go to statusListener, the one listener this fragment
        // holds.
        int errorCode = recognitionClient.startVoiceRecognition(statusListener, config);
        if (errorCode == 0) {
            recordStatus = RecordStatus.INIT;
        }
        return errorCode;

    }

    /**
     * Inflates the hint layout, takes the shared recognition client for the activity, and looks up
     * the views that applyState and updateLevel change.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_voice_hint_window, container,
                false);
        recognitionClient = VoiceRecognitionClient.getInstance(this
                .getActivity());
        levelBars = (LinearLayout) rootView
                .findViewById(R.id.chat_voice_block);
        tipText = (TextView) rootView.findViewById(R.id.tv_voice_tip);
        tipImage = (ImageView) rootView.findViewById(R.id.iv_tip_image);
        timerText = (TextView) rootView.findViewById(R.id.tv_timer);
        return rootView;
    }

}
