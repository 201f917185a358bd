/*
 * Turns system audio-focus changes into AudioPlayer state. Every loss variant clears hasAudioFocus
 * and stops playback. Every gain variant only sets the flag again and does not resume anything.
 * Values outside the six handled codes are just logged.
 */
package com.baidu.bridge.utils;

import android.media.AudioManager;

class AudioFocusHandler
        implements AudioManager.OnAudioFocusChangeListener {
    final AudioPlayer voiceHelper;

    AudioFocusHandler(AudioPlayer player) {
        voiceHelper = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The integer cases are the AudioManager focus codes named in each log line: negatives are
        // losses and positives are gains.
        switch (focusChange) {
            case -3:
                Logger.info("VoiceHelper", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                this.voiceHelper.hasAudioFocus = false;
                // Even the loss that allows ducking stops playback instead of lowering the volume.
                this.voiceHelper.stop();
                return;
            case -2:
                Logger.info("VoiceHelper", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                this.voiceHelper.hasAudioFocus = false;
                this.voiceHelper.stop();
                return;
            case -1:
                Logger.info("VoiceHelper", "AudioFocusChange AUDIOFOCUS_LOSS");
                this.voiceHelper.hasAudioFocus = false;
                this.voiceHelper.stop();
                return;
            case 2:
                Logger.info("VoiceHelper", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                this.voiceHelper.hasAudioFocus = true;
                return;
            case 1:
                Logger.info("VoiceHelper", "AudioFocusChange AUDIOFOCUS_GAIN");
                this.voiceHelper.hasAudioFocus = true;
                return;
            case 3:
                Logger.info("VoiceHelper", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                this.voiceHelper.hasAudioFocus = true;
                return;
        }
        // Reached only for codes that no case matched, because every case returns early.
        Logger.info("VoiceHelper", "AudioFocusChange focus = " + focusChange);
    }
}
