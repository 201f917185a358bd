/*
 * Turns system audio focus changes into the owning SoundManager's hasAudioFocus flag, which
 * requestAudioFocus and abandonAudioFocus read to decide whether to call AudioManager at all.
 * Every loss kind (permanent, transient, and transient with ducking allowed) clears the flag and
 * calls onAudioFocusLost. The three gain kinds set it, and any other code is only logged.
 */
package com.baidu.bridge.logic;

import android.media.AudioManager;

import com.baidu.bridge.utils.Logger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Shared with SoundManager; the listener writes its package-private fields directly instead of
     * going through methods.
     */
    final SoundManager soundManager;

    AudioFocusListener(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public void onAudioFocusChange(int focus) {
        // Clearing the flag on every loss matters, because otherwise requestAudioFocus would skip
        // the next request, believing focus is still held.
        switch (focus) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.info("SoundManager", "AudioFocusChange AUDIOFOCUS_GAIN");
                soundManager.hasAudioFocus = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.info("SoundManager", "AudioFocusChange AUDIOFOCUS_LOSS");
                soundManager.hasAudioFocus = false;
                soundManager.onAudioFocusLost();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.info("SoundManager", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                soundManager.hasAudioFocus = false;
                soundManager.onAudioFocusLost();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.info("SoundManager", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                soundManager.hasAudioFocus = false;
                soundManager.onAudioFocusLost();
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Logger.info("SoundManager", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                soundManager.hasAudioFocus = true;
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                Logger.info("SoundManager", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                soundManager.hasAudioFocus = true;
                break;
            default:
                Logger.info("SoundManager", "AudioFocusChange focus = " + focus);
        }
    }
}
