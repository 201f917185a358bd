/*
 * Runnable that plays the URI last assigned by playSound on SoundManager's shared MediaPlayer. It
 * resets the player first so a new source can be set, and attaches a listener that restores
 * restoreVolume on completion. Preparation is synchronous. If the source cannot be opened or the
 * player is in the wrong state, the exception is printed and nothing plays, so the completion
 * listener never runs.
 */
package com.baidu.bridge.logic;

import android.media.AudioManager;
import android.net.Uri;

import com.baidu.bridge.BridgeApplication;

import java.io.IOException;

class SoundPlayTask implements Runnable {
    /**
     * Written by playSound before each post: volume goes to MediaPlayer.setVolume, and
     * restoreVolume is the stream level put back on completion.
     */
    public Uri uri;
    public int volume;
    public int restoreVolume;
    final SoundManager soundManager;

    SoundPlayTask(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public void run() {
        if (uri != null) {
            soundManager.mediaPlayer.reset();
            try {
                soundManager.mediaPlayer.setDataSource(BridgeApplication.app, uri);
                soundManager.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                soundManager.mediaPlayer.setVolume(volume, volume);
                soundManager.mediaPlayer.prepare();
                soundManager.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                soundManager.mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
