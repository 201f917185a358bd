/*
 * Long-press handler that starts voice recording. It marks the button as recording, notifies the
 * record listener, and switches to the pressed background. RecordButtonTouchListener later ends
 * the recording.
 */
package com.baidu.bridge.view.component;

import android.view.View;

import com.baidu.bridge.R;

class RecordButtonLongClickListener implements View.OnLongClickListener {
	final RecordButton button;

	RecordButtonLongClickListener(RecordButton button) {
		this.button = button;
	}

	@Override
	public boolean onLongClick(View v) {
		// The flag is set before the listener runs; the touch listener checks it to decide whether
		// stop must be called.
		this.button.recording = true;

		if (this.button.recordListener != null) {
			this.button.recordListener.start();
		}

		this.button.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
