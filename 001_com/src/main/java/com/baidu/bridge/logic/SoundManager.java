/*
 * Plays the new-message and new-visitor alert tones and vibration, throttled per account, through
 * one shared MediaPlayer that SoundPlayTask drives on this object's Handler. notifyNewMsg and
 * notifyNewVisitor apply a three-second window per account, the alert methods then check settings,
 * and playSound picks the tone URI, chooses between speaker and headset, and schedules the play
 * task. PlaybackCompletionListener later restores the volume and drops focus. Focus state lives in
 * hasAudioFocus, which both this class and AudioFocusListener update.
 */
package com.baidu.bridge.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.SpUtil;

import java.util.HashMap;
import java.util.Hashtable;

public class SoundManager {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private volatile static SoundManager sInstance;

    /**
     * Maps the account id (boxed Long) to the time in ms of its last alert. Both notify methods
     * share this map, so a message alert also suppresses a visitor alert for the same account
     * within three seconds.
     */
    private Hashtable lastPlayTimes = new Hashtable();
    /**
     * Keyed by the four int constants below; the values are tone Uris.
     */
    private HashMap soundUris = new HashMap();
    private Handler handler = new Handler();
    /**
     * A single reusable task: each playSound overwrites its fields, so a call made before an
     * earlier posted run fires changes what that pending run plays.
     */
    private SoundPlayTask playTask = new SoundPlayTask(this);
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    /**
     * Vibration pattern: wait 50 ms, vibrate 800, pause 100, vibrate 500. A repeat index of -1
     * plays it once.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{50, 800, 100, 500};
    private Vibrator vibrator;
    /**
     * Reset and refilled by SoundPlayTask on every play.
     */
    MediaPlayer mediaPlayer;
    /**
     * True while focus is believed held; requestAudioFocus and abandonAudioFocus skip the system
     * call based on it.
     */
    boolean hasAudioFocus;


    /**
     * The first caller constructs the instance, and with it the Handler, so that thread must have
     * a Looper.
     */
    public static SoundManager getInstance() {
        if (sInstance == null) {
            synchronized (SoundManager.class) {
                if (sInstance == null)
                    sInstance = new SoundManager();
            }
        }
        return sInstance;
    }

    /**
     * Registers the two bundled raw tones as defaults. For each user slot it then uses the URI
     * saved in preferences when that string is non-empty, and otherwise the bundled default.
     */
    private SoundManager() {
        vibrator = (Vibrator) BridgeApplication.app.getSystemService(Context.VIBRATOR_SERVICE);
        String packageName = BridgeApplication.app.getPackageName();
        Uri newMsgUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.alert_message);
        Uri newVisitorUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.online_notice);
        soundUris.put(DEFAULT_NEW_MSG_TONE, newMsgUri);
        soundUris.put(DEFAULT_NEW_VISITOR_TONE, newVisitorUri);

        String newMsgToneUri = SpUtil.getString2("key_sound_new_msg", "");
        String newVisitorToneUri = SpUtil.getString2("key_sound_new_visitor", "");
        newMsgUri = !TextUtils.isEmpty(newMsgToneUri) ? Uri.parse(newMsgToneUri) : newMsgUri;
        newVisitorUri = !TextUtils.isEmpty(newVisitorToneUri) ? Uri.parse(newVisitorToneUri) : newVisitorUri;
        soundUris.put(NEW_MSG_TONE, newMsgUri);
        soundUris.put(NEW_VISITOR_TONE, newVisitorUri);
        // The player starts on the bundled message tone; SoundPlayTask resets it and sets the real
        // source before each play.
        mediaPlayer = MediaPlayer.create(BridgeApplication.app, R.raw.alert_message);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
    }

    /**
     * Used only as keys into soundUris; the code relies only on the four being distinct.
     */
    private static final int DEFAULT_NEW_MSG_TONE = 201512801;
    private static final int DEFAULT_NEW_VISITOR_TONE = 201512802;
    private static final int NEW_MSG_TONE = 201512803;
    private static final int NEW_VISITOR_TONE = 201512804;

    /**
     * Vibration and sound follow separate settings; when settings is null, both fire.
     */
    private void alertNewMsg() {
        if (BridgeApplication.settings == null || BridgeApplication.settings.newMsgShock)
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        if (BridgeApplication.settings == null || BridgeApplication.settings.newMsgSound)
            playSound(NEW_MSG_TONE);
    }

    private void alertNewVisitor() {
        if (BridgeApplication.settings == null || BridgeApplication.settings.newVisitorShock)
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        if (BridgeApplication.settings == null || BridgeApplication.settings.newVisitorSound)
            playSound(NEW_VISITOR_TONE);
    }

    // Sets the music stream to its maximum after a short delay and returns that maximum
    private int raiseVolumeTemporarily(long timeMS) {
        AudioManager audioMgr = (AudioManager) BridgeApplication.app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Posted with a 500 ms delay, the same delay playSound then uses for the play task, so the
        // raise runs first.
        handler.postDelayed(new RestoreVolumeTask(this, audioMgr, volume), 500);
        return volume;
    }

    /**
     * Example on the speaker path: ring 5 means not silent; music at 6 is stored as restoreVolume,
     * the stream goes to its maximum (say 15) after 500 ms, the tone plays, and on completion the
     * stream returns to 6.
     */
    private void playSound(int soundId) {
        if (isSilent())
            return;

        // Read before any raise so that completion can restore the user's level; a music stream at
        // 0 is treated as 1.
        int volume = getPlayVolume();

        Uri soundUri = (Uri) soundUris.get(soundId);
        // An unknown id plays nothing and requests no focus.
        if (soundUri == null)
            return;
        if (!isHeadsetPlugged()) {
            // Through the speaker: take focus, raise the volume and play after a short delay
            requestAudioFocus();
            int maxVolume = raiseVolumeTemporarily(3 * 1000);
            playTask.uri = soundUri;
            playTask.volume = maxVolume;
            playTask.restoreVolume = volume;
            handler.postDelayed(playTask, 500);
        } else {
            // With a headset the stream is left alone and the tone plays at once; restoreVolume
            // equals the current level, so completion changes nothing.
            playTask.uri = soundUri;
            playTask.volume = volume;
            playTask.restoreVolume = volume;
            handler.post(playTask);
        }

    }

    final boolean isHeadsetPlugged() {
        AudioManager audioMgr = (AudioManager) BridgeApplication.app.getSystemService(Context.AUDIO_SERVICE);
        return audioMgr.isWiredHeadsetOn();
    }

    /**
     * Counts as silent only when both the ring and notification streams are at 0; the music stream
     * used for playback is not checked.
     */
    private boolean isSilent() {
        AudioManager audioMgr = (AudioManager) BridgeApplication.app.getSystemService(Context.AUDIO_SERVICE);
        int volume = Math.max(audioMgr.getStreamVolume(AudioManager.STREAM_RING), audioMgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        return volume <= 0;
    }

    private int getPlayVolume() {
        AudioManager audioMgr = (AudioManager) BridgeApplication.app.getSystemService(Context.AUDIO_SERVICE);
        return Math.max(1, audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void requestAudioFocus() {
        AudioManager audioMgr = (AudioManager) BridgeApplication.app.getSystemService(Context.AUDIO_SERVICE);

        Logger.verbose("SoundManager", "requestAudioFocus mAudioFocus = " + hasAudioFocus);
        // When focus is already held no request is made; a refused request leaves the flag false,
        // yet playSound still goes on to play.
        if (hasAudioFocus == false) {
            int result = audioMgr.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                hasAudioFocus = true;
            else
                Logger.error("SoundManager", "AudioManager request Audio Focus result = " + result);
        }
    }

    final void abandonAudioFocus() {
        AudioManager audioMgr = (AudioManager) BridgeApplication.app.getSystemService(Context.AUDIO_SERVICE);

        Logger.verbose("SoundManager", "abandonAudioFocus mAudioFocus = " + hasAudioFocus);
        // The system is called only when the flag says focus is held, so repeated calls are
        // no-ops.
        if (hasAudioFocus == true) {
            audioMgr.abandonAudioFocus(focusListener);
            hasAudioFocus = false;
        }
    }

    final void onAudioFocusLost() {

    }

    /**
     * 0 picks the bundled message tone and 1 the bundled visitor tone, ignoring any custom choice;
     * any other value does nothing.
     */
    public void playDefaultSound(int defaultSoundId) {
        if (defaultSoundId == 0)
            playSound(DEFAULT_NEW_MSG_TONE);
        else if (defaultSoundId == 1)
            playSound(DEFAULT_NEW_VISITOR_TONE);
    }

    public void notifyNewMsg(long accountId) {
        // The first alert for an account fires at once. Example: calls at t=0 and t=2500 ms
        // suppress the second without updating the stored time, so a call at t=3100 fires.
        if (lastPlayTimes.isEmpty() || !lastPlayTimes.containsKey(accountId)) {
            alertNewMsg();
            lastPlayTimes.put(accountId, System.currentTimeMillis());
        } else {
            long playTime = ((Long) lastPlayTimes.get(accountId)).longValue();
            if (System.currentTimeMillis() - playTime > 3000L) {
                alertNewMsg();
                lastPlayTimes.put(accountId, System.currentTimeMillis());
            }
        }
    }

    /**
     * null resets the slot to the bundled default. Only the in-memory map changes; the preference
     * read at construction is not written here.
     */
    public void setNewMsgSound(Uri toneUri) {
        if (toneUri != null)
            soundUris.put(NEW_MSG_TONE, toneUri);
        else
            soundUris.put(NEW_MSG_TONE, soundUris.get(DEFAULT_NEW_MSG_TONE));
    }

    /**
     * Same throttle as notifyNewMsg, using the shared per-account timestamps.
     */
    public void notifyNewVisitor(long accountId) {
        if (lastPlayTimes.isEmpty() || !lastPlayTimes.containsKey(accountId)) {
            alertNewVisitor();
            lastPlayTimes.put(accountId, System.currentTimeMillis());
        } else {
            long playTime = ((Long) lastPlayTimes.get(accountId)).longValue();
            if (System.currentTimeMillis() - playTime > 3000L) {
                alertNewVisitor();
                lastPlayTimes.put(accountId, System.currentTimeMillis());
            }
        }
    }

    /**
     * null falls back to the bundled visitor tone; the preference is not updated.
     */
    public void setNewVisitorSound(Uri toneUri) {
        if (toneUri != null)
            soundUris.put(NEW_VISITOR_TONE, toneUri);
        else
            soundUris.put(NEW_VISITOR_TONE, soundUris.get(DEFAULT_NEW_VISITOR_TONE));
    }
}
