/*
 * Turns the speech recognition client's status callbacks into session changes on a VoiceFragment.
 * It writes the fragment's package-private fields directly and calls its methods. A normal session
 * runs in this order: status 0 starts recording and the 50 ms meter loop; status 11 adds audio
 * chunks and counts down the remaining time; status 4 stops the meter for recognition; status 10
 * stores the text; status 5 delivers the result if sending is still wanted. The error status
 * cancels the session, onError only logs, and network changes are ignored.
 */
package com.baidu.bridge.widget;

import com.baidu.bridge.utils.Logger;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;

import java.io.IOException;

class ClientStatusListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

		final VoiceFragment voiceFragment;
		
		ClientStatusListener(VoiceFragment voiceFragment) {
			this.voiceFragment = voiceFragment;
		}

		@Override
		public void onClientStatusChange(int status, Object obj) {
			Logger.d(VoiceFragment.TAG, "status:" + status + " obj:" + obj);
			switch (status) {
			case 0:
				// recording started
				Logger.d(VoiceFragment.TAG, "CLIENT_STATUS_START_RECORDING");
				// Starts a fresh session by clearing the buffer and timers. Removing any pending
				// poll before posting keeps only one 50 ms meter loop alive.
				voiceFragment.recording = true;
				voiceFragment.recordStatus = RecordStatus.RECORDING;
				voiceFragment.audioBuffer.reset();
				voiceFragment.duration = 0;
				voiceFragment.remainingTime = voiceFragment.maxDuration;
				voiceFragment.handler.removeCallbacks(voiceFragment.meterRunnable);
				voiceFragment.handler.postDelayed(voiceFragment.meterRunnable, 50);
				voiceFragment.applyState(VoiceState.RELEASE_SEND);
				break;
			case 4:
				// speaking stopped, recognition in progress
				voiceFragment.handler.removeCallbacks(voiceFragment.meterRunnable);
				// Once the meter is stopped, LevelMeterRunnable no longer repaints the bars while
				// the recognizing hint shows.
				voiceFragment.recordStatus = RecordStatus.RECONGNIZING;
				voiceFragment.applyState(VoiceState.RECONGNIZING);
				break;
			case 5:
				// recognition finished
				voiceFragment.recordStatus = RecordStatus.DONE;
				voiceFragment.recording = false;
				Logger.d(VoiceFragment.TAG, "isReleaseSending:" + voiceFragment.releaseSending);
				Logger.d(VoiceFragment.TAG, "recongText:" + voiceFragment.recognizedText + " voiceName:"
						+ voiceFragment.voiceName + " duration:" + voiceFragment.duration);
				// releaseSending is false after a slide-to-drop or a cancel. In that case the
				// result is dropped, and the buffer stays until the next startRecognition resets
				// it.
				if (voiceFragment.releaseSending) {
					voiceFragment.finishRecording(obj);
				}
				break;
			case 10:
				// recognized text
				if (obj != null) {
					// Stored so that finishRecording can still report this text when status 5
					// arrives with a null result.
					voiceFragment.recognizedText = voiceFragment.extractText(obj);
				}
				break;
			case 11:
				// recorded audio data
				Logger.d(VoiceFragment.TAG, "step into receive data");
				byte[] audioData = (byte[]) obj;
				if (audioData != null) {
					try {
						voiceFragment.audioBuffer.write(audioData);
					} catch (IOException e) {
						Logger.w(VoiceFragment.TAG, "recong voice text error", e);
					}
				}
				// Example with maxDuration 60 and warningThreshold 10: a buffer worth 51 s leaves
				// 9, which shows the countdown. A buffer worth 60 s or more leaves 0 or less,
				// which ends speaking.
				voiceFragment.remainingTime = voiceFragment.maxDuration
						- voiceFragment.getDurationSeconds(voiceFragment.audioBuffer.size());
				if (voiceFragment.remainingTime > 0 && voiceFragment.remainingTime <= voiceFragment.warningThreshold) {
					voiceFragment.applyState(VoiceState.TIME_COUNT);
				} else if (voiceFragment.remainingTime <= 0) {
					voiceFragment.finishSpeaking();
				}
				break;
			// Marks the session done without touching the hint. The meter loop stops on its next
			// run because recording is now false.
			case 61440:
				voiceFragment.recording = false;
				voiceFragment.recordStatus = RecordStatus.DONE;
				break;
			case 65535:
				// This is the status the log names as an error. Polling stops first, then
				// cancelRecognition shows the error hint, stops the client and schedules onStop.
				voiceFragment.handler.removeCallbacks(voiceFragment.meterRunnable);
				Logger.d(VoiceFragment.TAG, "CLIENT_STATUS_ERROR");
				voiceFragment.cancelRecognition();
				break;
			default:
				break;
			}
		}

		/**
		 * Errors are only logged; the hint and the session fields stay unchanged.
		 */
		@Override
		public void onError(int errorType, int errorCode) {
			Logger.e(VoiceFragment.TAG, "type:" + errorType + " errorCode:" + errorCode);
		}

		@Override
		public void onNetworkStatusChange(int status, Object obj) {

		}

	}
