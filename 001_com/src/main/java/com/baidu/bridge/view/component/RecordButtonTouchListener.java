/*
 * Touch handler that ends voice recording. On up, cancel or outside events it stops any recording
 * in progress and restores the normal background. Every event is then forwarded to the button's
 * extra touch listener.
 */
package com.baidu.bridge.view.component;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.bridge.R;

class RecordButtonTouchListener implements View.OnTouchListener {
	final RecordButton button;

	RecordButtonTouchListener(RecordButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("RecordButton", "action:" + event.getAction());

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// stop is called only if a long press actually started recording, and the flag is
			// cleared so that a later up event does not stop the recording twice.
			if (this.button.recording) {
				if (this.button.recordListener != null) {
					this.button.recordListener.stop(event);
				}
				this.button.recording = false;
			}
			// The background is restored even when no recording was active.
			this.button.setBackgroundResource(R.drawable.chatting_voice_btn);
			break;
		default:
			break;
		}

		if (this.button.touchListener != null) {
			this.button.touchListener.onTouch(v, event);
		}

		// Returning false lets the view go on with its own handling, including detection of the
		// long press that starts recording.
		return false;
	}
}
