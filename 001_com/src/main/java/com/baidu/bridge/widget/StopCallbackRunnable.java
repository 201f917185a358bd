/*
 * Delivers a deferred onStop. The callback is read when the runnable runs, so one cleared in the
 * meantime is skipped.
 */
package com.baidu.bridge.widget;

class StopCallbackRunnable implements Runnable {

	final VoiceFragment voiceFragment;
	
	StopCallbackRunnable(VoiceFragment voiceFragment) {
		this.voiceFragment = voiceFragment;
	}
	
	@Override
	public void run() {
		if (voiceFragment.callback != null) {
			voiceFragment.callback.onStop();
		}		
	}

}
