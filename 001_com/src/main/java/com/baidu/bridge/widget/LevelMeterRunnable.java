/*
 * Polls the client's sound level and draws it as bars through updateLevel, then reschedules itself
 * 50 ms later. The loop ends on the first run after recording stops or recordStatus leaves
 * RECORDING, because rescheduling happens only inside that check.
 */
package com.baidu.bridge.widget;

class LevelMeterRunnable implements Runnable {
	
	final VoiceFragment voiceFragment;
	
	LevelMeterRunnable(VoiceFragment voiceFragment) {
		this.voiceFragment = voiceFragment;
	}


	@Override
	public void run() {
		if (voiceFragment.recording && voiceFragment.recordStatus == RecordStatus.RECORDING) {
		    long level = voiceFragment.recognitionClient.getCurrentDBLevelMeter();
            voiceFragment.updateLevel((int) level);
            voiceFragment.handler.removeCallbacks(voiceFragment.meterRunnable);
			voiceFragment.handler.postDelayed(voiceFragment.meterRunnable, 50);
		}
	}

}
