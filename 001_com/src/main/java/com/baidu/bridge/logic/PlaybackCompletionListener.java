/*
 * Runs when a tone finishes playing: it sets the music stream back to the task's restoreVolume
 * and, when no wired headset is plugged in, gives up the audio focus that playSound requested for
 * speaker playback.
 */
package com.baidu.bridge.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.baidu.bridge.BridgeApplication;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundPlayTask task;

    PlaybackCompletionListener(SoundPlayTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioManager audioMgr = (AudioManager) BridgeApplication.app.getSystemService(Context.AUDIO_SERVICE);
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, task.restoreVolume, 2);
        if (!task.soundManager.isHeadsetPlugged())
            task.soundManager.abandonAudioFocus();
    }
}
