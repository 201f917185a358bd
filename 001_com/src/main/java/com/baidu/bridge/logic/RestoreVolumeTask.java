/*
 * Deferred job that sets the music stream to a fixed level; SoundManager posts it with the stream
 * maximum, with the same delay as the play task and just before it.
 */
package com.baidu.bridge.logic;

import android.media.AudioManager;

class RestoreVolumeTask implements Runnable {
    final SoundManager soundManager;
    final AudioManager audioManager;
    final int volume;

    RestoreVolumeTask(SoundManager soundManager, AudioManager audioManager, int volume) {
        this.soundManager = soundManager;
        this.audioManager = audioManager;
        this.volume = volume;
    }

    @Override
    public void run() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 2);
    }
}
