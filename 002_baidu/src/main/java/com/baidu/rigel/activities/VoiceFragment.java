/*
 * Drives a press-to-talk voice panel: initVoiceRecognization configures and starts the recognition
 * client with VoiceRecogListener as its callback, and that listener's status codes move
 * mRecordStatus through INIT, RECORDING, RECONGNIZING and DONE while raw audio accumulates in
 * mVoiceBuffer. While recording, a handler runnable polls the decibel meter to light volume bars,
 * and elapsed seconds derived from the buffered byte count drive a countdown and an automatic stop
 * at maxDuration. updateVolumeLayout, filtered through getNextVolumLayout, decides which tip,
 * icon, bars or countdown is shown. On a finished, send-on-release recording the audio is saved as
 * a WAV in the image loader's disk cache and reported to SpeakFinishListener; errors and timeouts
 * report onCancle instead.
 */
package com.baidu.rigel.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.Tools;
import com.baidu.rigel.util.VoiceUtil;
import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceFragment extends Fragment {
	/**
	 * Single shared fragment, created lazily by getInstance.
	 */
	private static VoiceFragment instance = null;
	private static final String TAG = "VoiceFragment";
	private static final int UPDATE_INTERVAL = 50;
	/**
	 * Milliseconds spent in the UI_RECONGNIZING layout before the result is treated as a
	 * recognition error.
	 */
	private static final int RECONGNIZIONG_TIMEOUT = 8000;
	private VoiceRecognitionClient mAsrEngine;
	private View mRootView = null;
	/**
	 * True from the recording-start status until recognition ends, is canceled or fails; the
	 * volume poll loop runs only while it is set.
	 */
	private boolean isRecognition = false;
	private VoiceRecogListener mVoiceListener = new VoiceRecogListener();
	private int mDuration = 0;
	/**
	 * Created by initVoiceRecognization, so that method must run before any audio or finish
	 * callbacks arrive.
	 */
	private ByteArrayOutputStream mVoiceBuffer = null;
	private int mChannels = 1;
	private String mVoiceName = null;
	/**
	 * Decides on stop and on finish whether the recording is sent (true) or discarded; layout
	 * changes flip it as the user slides.
	 */
	private boolean isReleaseSend = true;
	private String mRecongText = null;
	private SpeakFinishListener mSpeakFinishListener;
	private int maxDuration = 60;
	/**
	 * Seconds remaining at or below which the countdown layout replaces the volume bars.
	 */
	private int maxCountDuration = 10;
	private int mTimeLeft = maxDuration;
	private Handler mVoiceHandler = new Handler();
	private VoiceRecognitionConfig voiceRecognitionConfig;
	/**
	 * These record states share values with the layout constants below (RECORDING equals
	 * RELEASE_DROP, DONE equals UNRECONGNIZING); each group is compared only against its own
	 * field, mRecordStatus or curLayoutType.
	 */
	public static final int RECORDING = 2;
	public static final int RECONGNIZING = 3;
	public static final int DONE = 4;
	private int mRecordStatus = DONE;
	private LinearLayout mVolumeLayout = null;
	/**
	 * Starts at -1 so the first volume reading always repaints the bars.
	 */
	private int lastLevel = -1;
	/**
	 * Set on entering the recognizing layout and cleared on a result or timeout; the timeout
	 * runnable acts only while it is still set.
	 */
	private AtomicBoolean mIsRecongining = new AtomicBoolean(false);
	public static final int RELEASE_SEND = 1;
	public static final int RELEASE_DROP = 2;
	public static final int UI_RECONGNIZING = 3;
	public static final int UNRECONGNIZING = 4;
	public static final int NONE = 0;
	public static final int INIT = 1;
	public static final int ERROR_INIT = 5;
	public static final int ERROR_RECONGNIZE = 6;
	public static final int TIME_COUNT = 7;
	/**
	 * NONE after initVoiceRecognization; getNextVolumLayout reads it to decide which transitions
	 * are allowed.
	 */
	private int curLayoutType;
	private TextView mTvTip;
	private ImageView mIvTip;
	private TextView mTvTimeCount;

	public static VoiceFragment getInstance() {
		synchronized (VoiceFragment.class) {
			if (instance == null) {
				instance = new VoiceFragment();
			}
		}

		return instance;
	}

	public int getmRecordStatus() {
		return mRecordStatus;
	}

	public void setmRecordStatus(int mRecordStatus) {
		this.mRecordStatus = mRecordStatus;
	}

	public boolean isReleaseSend() {
		return isReleaseSend;
	}

	public void setReleaseSend(boolean isReleaseSend) {
		this.isReleaseSend = isReleaseSend;
	}

	public VoiceRecognitionClient getmAsrEngine() {
		return mAsrEngine;
	}

	public void setmAsrEngine(VoiceRecognitionClient mAsrEngine) {
		this.mAsrEngine = mAsrEngine;
	}

	public SpeakFinishListener getmSpeakFinishListener() {
		return mSpeakFinishListener;
	}

	public void setmSpeakFinishListener(
			SpeakFinishListener mSpeakFinishListener) {
		this.mSpeakFinishListener = mSpeakFinishListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.chat_voice_hint_window,
				container, false);
		// The engine obtained here is used by initVoiceRecognization and stopRecording, so the
		// view must be created before either is called.
		mAsrEngine = VoiceRecognitionClient.getInstance(getActivity());
		mVolumeLayout = (LinearLayout) mRootView
				.findViewById(R.id.chat_voice_block);
		mTvTip = (TextView) mRootView.findViewById(R.id.tv_voice_tip);
		mIvTip = (ImageView) mRootView.findViewById(R.id.iv_tip_image);
		mTvTimeCount = (TextView) mRootView.findViewById(R.id.tv_timer);
		return mRootView;
	}

	/**
	 * Reschedules itself every UPDATE_INTERVAL ms; removing pending copies first keeps at most one
	 * queued, and the loop ends by itself once status leaves RECORDING.
	 */
	private Runnable updateVolumeRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRecognition && mRecordStatus == VoiceFragment.RECORDING) {
				long vol = mAsrEngine.getCurrentDBLevelMeter();
				updateVolume((int) vol);
				mVoiceHandler.removeCallbacks(updateVolumeRunnable);
				mVoiceHandler.postDelayed(updateVolumeRunnable, UPDATE_INTERVAL);
			}
		}
	};

	/**
	 * Posted when the recognizing layout appears and canceled by a result or a new recording; if
	 * still waiting when it fires, the session ends as an error.
	 */
	private Runnable recongTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIsRecongining.get()) {
				handleRecongnizeError();
				mIsRecongining.set(false);
			}
		}
	};

	/**
	 * Maps the meter reading to zero to four lit bars, e.g. 25 gives level 3, so the first three
	 * children get the volume colour and the rest white. Repaints only when the level changes and
	 * the bars are visible.
	 */
	private void updateVolume(int vol) {
		if (mVolumeLayout.getVisibility() == View.VISIBLE) {
			int level = 0;
			if (vol > 30) {
				level = 4;
			} else if (vol > 20) {
				level = 3;
			} else if (vol > 10) {
				level = 2;
			} else if (vol > 3) {
				level = 1;
			}
			if (lastLevel != level) {
				lastLevel = level;
				int count = mVolumeLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					if (i < level) {
						mVolumeLayout.getChildAt(i).setBackgroundColor(
								getResources().getColor(
										R.color.color_voice_volume));
					} else {
						mVolumeLayout.getChildAt(i).setBackgroundColor(
								getResources().getColor(R.color.white));
					}
				}
			}
		}
	}

	/**
	 * A type equal to the current one is ignored, except TIME_COUNT, which is reapplied on every
	 * call so the remaining seconds stay current.
	 */
	public void updateVolumeLayout(int reveiceType) {
		AppLog.info("VoiceFragment", "type:" + reveiceType);
		int type = getNextVolumLayout(reveiceType);
		if (type != curLayoutType || type == TIME_COUNT) {
			if (type == VoiceFragment.RELEASE_DROP) {
				// 松开丢弃
				isReleaseSend = false;
				mIvTip.setVisibility(View.VISIBLE);
				mIvTip.setImageResource(R.drawable.chat_voice_garbage);
				mVolumeLayout.setVisibility(View.INVISIBLE);
				mTvTimeCount.setVisibility(View.GONE);
				mTvTip.setText(R.string.release_cancle);
			} else if (type == VoiceFragment.RELEASE_SEND
					&& (mRecordStatus == VoiceFragment.RECORDING
							|| mRecordStatus == VoiceFragment.INIT || mRecordStatus == VoiceFragment.DONE)) {
				// Reached only while mRecordStatus is RECORDING, INIT or DONE; during RECONGNIZING
				// a send request matches no branch and changes no views, though curLayoutType
				// below still records it.
				isReleaseSend = true;
				mIvTip.setVisibility(View.VISIBLE);
				mIvTip.setImageResource(R.drawable.chat_voice_mike);
				mVolumeLayout.setVisibility(View.VISIBLE);
				mTvTimeCount.setVisibility(View.GONE);
				mTvTip.setText(R.string.slide_up_cancle);
			} else if (type == ERROR_INIT) {
				mIvTip.setVisibility(View.VISIBLE);
				mIvTip.setImageResource(R.drawable.chat_voice_broken);
				mVolumeLayout.setVisibility(View.INVISIBLE);
				mTvTimeCount.setVisibility(View.GONE);
				mTvTip.setText(R.string.voice_init_error);
			} else if (type == ERROR_RECONGNIZE) {
				mIvTip.setVisibility(View.VISIBLE);
				mIvTip.setImageResource(R.drawable.chat_voice_broken);
				mVolumeLayout.setVisibility(View.INVISIBLE);
				mTvTimeCount.setVisibility(View.GONE);
				mTvTip.setText(R.string.voice_recong_error);
			} else if (type == UI_RECONGNIZING) {
				mIvTip.setVisibility(View.VISIBLE);
				mVolumeLayout.setVisibility(View.INVISIBLE);
				mTvTimeCount.setVisibility(View.GONE);
				mIvTip.setImageResource(R.drawable.chat_voice_mike);
				mTvTip.setText(R.string.voice_recongnizing);
				// Arms the recognition timeout; the flag set next is what lets the runnable act
				// when it fires.
				mVoiceHandler.postDelayed(recongTimeOutRunnable,
						RECONGNIZIONG_TIMEOUT);
				mIsRecongining.set(true);
			} else if (type == UNRECONGNIZING) {
				mIvTip.setVisibility(View.VISIBLE);
				mIvTip.setImageResource(R.drawable.chat_voice_broken);
				mVolumeLayout.setVisibility(View.INVISIBLE);
				mTvTimeCount.setVisibility(View.GONE);
				mTvTip.setText(R.string.voice_recong_error);
			} else if (type == TIME_COUNT) {
				isReleaseSend = true;
				mIvTip.setVisibility(View.GONE);
				mVolumeLayout.setVisibility(View.INVISIBLE);
				mTvTimeCount.setVisibility(View.VISIBLE);
				mTvTip.setText(R.string.slide_up_cancle);
				// Shows whole seconds left, e.g. 7 when seven seconds of the allowed length
				// remain.
				mTvTimeCount.setText(mTimeLeft + "");
			}
			// Stored even when no branch above matched, so later transitions are judged against
			// it.
			curLayoutType = type;
			mRootView.postInvalidate();
		}

	}

	/**
	 * Error layouts stay until initVoiceRecognization resets curLayoutType; the recognizing layout
	 * ignores send, drop and countdown; drop ignores countdown ticks; sliding back from drop with
	 * ten or fewer seconds left goes to the countdown rather than the bars, e.g. drop, then
	 * RELEASE_SEND with mTimeLeft 6, yields TIME_COUNT.
	 */
	private int getNextVolumLayout(int reveiceType) {
		int type = reveiceType;
		if (curLayoutType == ERROR_INIT || curLayoutType == ERROR_RECONGNIZE
				|| curLayoutType == UNRECONGNIZING) {
			type = curLayoutType;
		} else if (curLayoutType == UI_RECONGNIZING
				&& (reveiceType == RELEASE_SEND || reveiceType == RELEASE_DROP || reveiceType == TIME_COUNT)) {
			type = curLayoutType;
		} else if (curLayoutType == RELEASE_DROP && reveiceType == TIME_COUNT) {
			type = curLayoutType;
		} else if (curLayoutType == RELEASE_DROP
				&& reveiceType == RELEASE_SEND && mTimeLeft <= maxCountDuration) {
			type = TIME_COUNT;
		} else if (curLayoutType == TIME_COUNT && reveiceType == RELEASE_SEND) {
			type = TIME_COUNT;
		}
		return type;
	}

	class VoiceRecogListener implements
			VoiceRecognitionClient.VoiceClientStatusChangeListener {

		@Override
		public void onClientStatusChange(int status, Object result) {
			AppLog.info(TAG, "status:" + status + " obj:" + result);
			switch (status) {
			case 0:
				// recording started
				AppLog.info(TAG, "CLIENT_STATUS_START_RECORDING");
				isRecognition = true;
				mRecordStatus = VoiceFragment.RECORDING;
				// Clears audio and timers from any earlier session before new data arrives.
				mVoiceBuffer.reset();
				mDuration = 0;
				mTimeLeft = maxDuration;
				mVoiceHandler.removeCallbacks(updateVolumeRunnable);
				// Drops a timeout left over from a previous recognition so it cannot fail this
				// recording.
				mVoiceHandler.removeCallbacks(recongTimeOutRunnable);
				mVoiceHandler.postDelayed(updateVolumeRunnable,
						UPDATE_INTERVAL);
				updateVolumeLayout(RELEASE_SEND);
				break;
			case 4:
				// recording ended, waiting for the recognition result
				mVoiceHandler.removeCallbacks(updateVolumeRunnable);
				mRecordStatus = RECONGNIZING;
				updateVolumeLayout(UI_RECONGNIZING);
				break;
			case 5:
				// recognition finished
				mRecordStatus = DONE;
				isRecognition = false;
				AppLog.info(TAG, "recongText:" + mRecongText + " voiceName:"
						+ mVoiceName + " duration:" + mDuration);
				// A discarded recording gets no finish handling here.
				if (isReleaseSend) {
					handleVoieRecongizeDone(result);
				}
				break;
			case 10:
				// recognized text update
				if (result != null) {
					mRecongText = getRecognitionResult(result);
				}
				break;
			case 11: {
				AppLog.info(TAG, "step into receive data");
				byte[] data = (byte[]) result;
				if (data != null) {
					try {
						mVoiceBuffer.write(data);
					} catch (IOException e) {
						AppLog.error(TAG, "recong voice text error", e);
					}
				}

				// Elapsed time is rounded up; for example at a 16000 Hz rate, 1,600,000 buffered
				// bytes are 50 s, leaving 10 and switching to the countdown.
				mTimeLeft = maxDuration
						- getVoiceLength(mVoiceBuffer.size());
				if (mTimeLeft > 0 && mTimeLeft <= maxCountDuration) {
					updateVolumeLayout(TIME_COUNT);
				} else if (mTimeLeft <= 0) {
					// 录音时间超过最大时间，停止录音
					stopRecording();
				}
				break;
			}
			case 61440:
				// canceled
				isRecognition = false;
				mRecordStatus = DONE;
				break;
			case 65535:
				// error
				mVoiceHandler.removeCallbacks(updateVolumeRunnable);
				AppLog.info(TAG, "CLIENT_STATUS_ERROR");
				handleRecongnizeError();
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(int type, int errorCode) {
			// Errors reported here are only logged; failures that end the session arrive as the
			// error status instead.
			AppLog.error(TAG, "type:" + type + " errorCode:" + errorCode);
		}

		@Override
		public void onNetworkStatusChange(int type, Object obj) {
		}
	}

	/**
	 * Wraps the buffered audio in a WAV header via VoiceUtil and stores it in the disk cache keyed
	 * by mVoiceName; an IOException is only printed and the caller still reports success.
	 */
	private void saveVoiceFile(long totalAudioLen, int smapleRate, int channels) {
		try {
			ByteArrayInputStream in = VoiceUtil.writeWavFileHeader(mVoiceBuffer,
					totalAudioLen, smapleRate, channels);
			ImageLoader.getInstance().getDiskCache()
					.save(mVoiceName, in, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the timeout first so it cannot turn a delivered result into an error, then prefers
	 * the text carried by this result over the last partial update.
	 */
	public void handleVoieRecongizeDone(Object obj) {
		mVoiceHandler.removeCallbacks(recongTimeOutRunnable);
		mIsRecongining.set(false);
		if (obj != null) {
			mRecongText = getRecognitionResult(obj);
		}

		// With an empty buffer nothing is saved and neither onFinish nor onCancle is called.
		if (mVoiceBuffer.size() > 0) {
			// 跟新录音时间，保存录音文件
			mDuration = getVoiceLength(mVoiceBuffer.size());
			// Caps the reported length at maxDuration seconds even if a little extra audio arrived
			// before stopping.
			if (mDuration > maxDuration) {
				mDuration = maxDuration;
			}
			if (mDuration <= 0) {
				updateVolumeLayout(ERROR_RECONGNIZE);
				handleRecongnizeError();
			} else {
				saveVoiceFile(mVoiceBuffer.size(),
						voiceRecognitionConfig.getSampleRate(), mChannels);
				if (mSpeakFinishListener != null) {
					mSpeakFinishListener.onFinish(mRecongText, mVoiceName,
							mDuration);
				}
			}

			// Emptied after reporting so a later finish callback cannot report the same audio
			// twice.
			mVoiceBuffer.reset();
		}
	}

	/**
	 * Marks the session done with the error layout, turns off sending, stops the engine, and tells
	 * the listener onCancle 700 ms later; the listener is checked again inside the runnable
	 * because it may have been cleared meanwhile.
	 */
	public void handleRecongnizeError() {
		isRecognition = false;
		mRecordStatus = DONE;
		updateVolumeLayout(ERROR_RECONGNIZE);
		isReleaseSend = false;
		mAsrEngine.stopVoiceRecognition();
		if (mSpeakFinishListener != null) {
			mVoiceHandler.postDelayed(new Runnable() {
				public void run() {
					if (mSpeakFinishListener != null) {
						mSpeakFinishListener.onCancle();
					}
				}
			}, 700);
		}
	}

	/**
	 * Rounds up to whole seconds, e.g. 1.2 s becomes 2.
	 */
	public int getVoiceLength(int size) {
		int length = (int) Math.ceil(getVoiceDoubleLength(size));
		return length;
	}

	public double getVoiceDoubleLength(int size) {
		// 单位是秒
		int byteRate = (int) (voiceRecognitionConfig.getSampleRate() * 2);
		double length = size * 1.0 / byteRate;
		return length;
	}

	/**
	 * A list of candidate lists yields the first candidate's word from each non-empty inner list,
	 * concatenated in order; a flat list yields its first element's text; anything else, or an
	 * empty list, yields an empty string.
	 */
	private String getRecognitionResult(Object result) {
		String resultTxt = "";
		if (result != null && (result instanceof List)) {
			List results = (List) result;
			if (results.size() > 0) {
				if (results.get(0) instanceof List) {
					List<List<Candidate>> sentences = (List<List<Candidate>>) result;
					StringBuffer sb = new StringBuffer();
					for (List<Candidate> candidates : sentences) {
						if (candidates != null) {
							if (candidates.size() > 0) {
								Candidate candidate = candidates.get(0);
								sb.append(candidate.getWord());
							}
						}
					}
					resultTxt = sb.toString();
				} else {
					resultTxt = results.get(0).toString();
				}
			}
		}
		return resultTxt;
	}

	/**
	 * onFinish receives the recognized text, the cache key of the saved audio and its length in
	 * whole seconds.
	 */
	public interface SpeakFinishListener {
		void onFinish(String resultText, String path, int duration);

		void onCancle();
	}

	/**
	 * With send enabled, only ends speech input so recognition continues to a result; otherwise
	 * stops recognition outright and reports onCancle at once. Does nothing before onCreateView
	 * has set the engine.
	 */
	public void stopRecording() {
		if (mAsrEngine != null) {
			if (isReleaseSend) {
				mAsrEngine.speakFinish();
				mRecordStatus = RECONGNIZING;
			} else {
				mAsrEngine.stopVoiceRecognition();
				if (mSpeakFinishListener != null) {
					mSpeakFinishListener.onCancle();
				}
			}
		}
	}

	/**
	 * Resets every per-session field, gives the recording a fresh random name, and starts
	 * recognition; the engine's start code is returned unchanged and only 0 moves the status to
	 * INIT.
	 */
	public int initVoiceRecognization() {
		voiceRecognitionConfig = new VoiceRecognitionConfig(880);
		// The same name tags the recognition request and later keys the saved audio file in the
		// disk cache.
		mVoiceName = Tools.getRandomBcsName();
		voiceRecognitionConfig.setLightAppParam(mVoiceName);
		if (mVoiceBuffer == null) {
			mVoiceBuffer = new ByteArrayOutputStream();
		} else {
			mVoiceBuffer.reset();
		}
		isRecognition = false;
		isReleaseSend = true;
		curLayoutType = NONE;
		mDuration = 0;
		mTimeLeft = maxDuration;
		mRecongText = null;
		mIsRecongining.set(false);

		// 设置语音识别访问的url
		voiceRecognitionConfig
				.setInputUrl("http://vop.baidu.com/echo.fcgi");
		voiceRecognitionConfig
				.setSearchUrl("http://vop.baidu.com/echo.fcgi");
		voiceRecognitionConfig
				.setProp(20000);
		// 设置识别语言
		voiceRecognitionConfig
				.setLanguage("cmn-Hans-CN");
		voiceRecognitionConfig.enableVoicePower(true);
		voiceRecognitionConfig
				.enableBeginSoundEffect(R.raw.bdspeech_recognition_start); // 设置识别开始提示音
		voiceRecognitionConfig
				.setmEnableVAD(false);
		voiceRecognitionConfig
				.setmEnableCompress(true);
		int code = mAsrEngine.startVoiceRecognition(mVoiceListener,
				voiceRecognitionConfig);
		mAsrEngine.setTokenApis("YOUR_API_KEY",
				"YOUR_SECRET_KEY");
		if (code == 0) {
			mRecordStatus = INIT;
		}
		return code;
	}
}
