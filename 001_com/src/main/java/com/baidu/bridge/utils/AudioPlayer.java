package com.baidu.bridge.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.rigel.imageloader.ImageLoader;

import java.io.File;

/** Plays the chat's voice messages from the image-loader disk cache (key: bcsname), on the speaker or the earpiece. */
public class AudioPlayer {
    private static final String TAG = "VoiceHelper";
    private static AudioPlayer instance;

    private MediaPlayer player;
    private boolean speakerMode = true;
    boolean hasAudioFocus;
    private ChatInformation currentInfo;
    private ChatListViewAdapter callback;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public boolean isSpeakerMode() {
        return speakerMode;
    }

    public boolean isEarpieceMode() {
        return !speakerMode;
    }

    public void setSpeakerMode(boolean speakerMode) {
        this.speakerMode = speakerMode;
        AudioManager audioManager = (AudioManager) BridgeApplication.getInstance()
                .getSystemService(Context.AUDIO_SERVICE);
        // With the speakerphone off, in-call mode routes sound to the earpiece.
        audioManager.setMode(speakerMode ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(speakerMode);
    }

    public ChatInformation getCurrentInfo() {
        return currentInfo;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Starts the message's voice; a tap on the one playing stops it. */
    public synchronized void play(ChatInformation info, ChatListViewAdapter adapter) {
        File file = ImageLoader.getInstance().getDiskCache().get(info.getBcsname());
        // Messages are compared by msgDbId, not by object identity.
        boolean same = currentInfo != null && currentInfo.getMsgDbId() == info.getMsgDbId();
        // A tap on the playing message only stops it. A tap on another message stops the current
        // one and starts the new one.
        if (isPlaying()) {
            stop();
            if (same) {
                return;
            }
        }
        // A missing file reports status 4 without touching callback or currentInfo.
        if (file == null || !file.exists()) {
            adapter.onVoiceStatusChange(null, 4);
            return;
        }
        callback = adapter;
        currentInfo = info;
        adapter.onVoiceStatusChange(info, 0);
        try {
            player = new MediaPlayer();
            // The stream type must be set before prepare to take effect.
            player.setAudioStreamType(speakerMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reads the fields at completion time, not the info passed to play.
                    callback.onVoiceStatusChange(currentInfo, 3);
                    finish();
                }
            });
            player.prepare();
            adapter.notifyPrePlay();
            player.start();
            adapter.onVoiceStatusChange(info, 1);
        } catch (Exception e) {
            LogUtil.e(TAG, "play: " + e);
            // Any failure releases the player and reports status 4 through finish.
            finish();
        }
    }

    /** Plays the message again in the other mode (the voice popup's play-mode item). */
    public void togglePlayMode(ChatInformation info, ChatListViewAdapter adapter) {
        // The mode is flipped first so the replay uses the new stream. stop clears currentInfo, so
        // play starts again instead of treating this as a second tap.
        setSpeakerMode(!speakerMode);
        stop();
        play(info, adapter);
    }

    public void stop() {
        if (player != null) {
            player.stop();
            if (callback != null) {
                // The callback gets status 2 here, then 4 from finish.
                callback.onVoiceStatusChange(currentInfo, 2);
            }
            finish();
        }
    }

    /** Recording starts: nothing may play meanwhile. */
    public void prepareForRecord() {
        stop();
    }

    private void finish() {
        if (player != null) {
            player.release();
            player = null;
        }
        // currentInfo is cleared before the callback runs, so the local copy keeps the message
        // being reported.
        ChatInformation info = currentInfo;
        currentInfo = null;
        if (callback != null) {
            callback.onVoiceStatusChange(info, 4);
        }
    }
}
