/*
 * Plays cached chat voice messages through a singleton with two MediaPlayers: one on the music
 * stream for the loudspeaker, one on the voice-call stream for the earpiece. Each step is reported
 * to a ChatListViewAdapter through onVoiceStatusChange with the STATUS_ codes. playVoice finds the
 * message's file in the ImageLoader disk cache and decides whether to start, switch or stop. play
 * then drives the player picked by the speaker flag, and on completion continuePlay may queue the
 * next incoming voice. These steps share currChat, mCurrentMusic, currPlayPosition and mAdapter,
 * and the "play_mode" preference stores the route (0 speaker, 1 earpiece).
 */
package com.baidu.rigel.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import com.baidu.rigel.adapter.ChatListViewAdapter;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.imageloader.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VoicePlayHelper {

    private static final String TAG = "VoiceHelper";

    private MediaPlayer mSpeakerPlayer;

    private MediaPlayer mInCallPlayer;

    private float mLeftVolume, mRightVolume;

    private boolean mIsPaused;

    /**
     * Path of the file last given to play. playVoice uses it to tell a tap on the playing message
     * from a new one, and changePlayMode uses it to restart.
     */
    private String mCurrentMusic = "";

    private ChatListViewAdapter mAdapter;

    private volatile boolean isUsingSpeaker = true;

    private Context mContext;

    /**
     * Millisecond offset that play seeks to. markPlayPosition sets it before a mode switch, and
     * the idle and switch paths put it back to 0.
     */
    private int currPlayPosition = 0;

    /**
     * The message playing or about to play; null means idle, and play does nothing while it is
     * null.
     */
    private ChatInformation currChat;

    private static VoicePlayHelper mVoiceHeler;

    /**
     * On an idle helper, a message played to its end reports BEIGN, PLAY and FINISH, then END when
     * no next voice is queued.
     */
    public final static int STATUS_BEIGN = 0;// 开始播放

    public final static int STATUS_PLAY = 1;// 正在playing

    public final static int STATUS_STOP = 2;// 停止播放

    public final static int STATUS_FINISH = 3;// 播放完成

    public final static int STATUS_END = 4;// 播放结束

    /**
     * 第一次使用时才创建实例
     */
    public static VoicePlayHelper getVoicePlayHelper() {
        // Created on first call with the ChatConfig context. checkValidation then rebuilds both
        // players if release() has cleared them, so the instance stays usable.
        if (mVoiceHeler == null) {
            mVoiceHeler = new VoicePlayHelper(ChatConfig.getInstance()
                    .getContext());
        }
        mVoiceHeler.checkValidation();
        return mVoiceHeler;
    }

    private void checkValidation() {
        if (mSpeakerPlayer == null || mInCallPlayer == null) {
            initData();
        }
    }

    private VoicePlayHelper(Context context) {
        mContext = context;
        // Each construction writes speaker mode, matching the field's initial value of true.
        PreferencesUtil.putInt("play_mode", 0);
        initData();
    }

    /**
     * setMode and setSpeakerphoneOn change the device-wide audio state. Both new players get the
     * current-to-maximum music volume ratio on each channel, e.g. volume 6 of 15 gives 0.4.
     */
    private void initData() {
        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        if (isUsingSpeaker) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
        }
        // media流的最大音量
        float audioMaxVolumn = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // media流的当前音量
        float audioCurrentVolumn = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // 当前的音量/最大的音量
        float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        mLeftVolume = volumnRatio;
        mRightVolume = volumnRatio;
        mSpeakerPlayer = null;
        mInCallPlayer = null;
        mIsPaused = false;
        mSpeakerPlayer = new MediaPlayer();
        mSpeakerPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSpeakerPlayer.setVolume(mLeftVolume, mRightVolume);
        mSpeakerPlayer.setLooping(false);
        mInCallPlayer = new MediaPlayer();
        mInCallPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mInCallPlayer.setVolume(mLeftVolume, mRightVolume);
        mInCallPlayer.setLooping(false);

    }

    /**
     * Nulling the players lets the next getVoicePlayHelper call rebuild them through
     * checkValidation.
     */
    public void release() {
        if (mSpeakerPlayer != null) {
            mSpeakerPlayer.release();
            mSpeakerPlayer = null;
        }
        if (mInCallPlayer != null) {
            mInCallPlayer.release();
            mInCallPlayer = null;
        }
    }

    /**
     * 播放语音时调用
     * 
     * @param chat 要播放的语音消息
     * @param adapter 接收播放状态变化的列表适配器
     */
    public synchronized void playVoice(ChatInformation chat,
            ChatListViewAdapter adapter) {
        // A null chat does nothing; for any other chat the adapter must be non-null.
        if (chat != null) {
            ChatInformation.VoiceItem item = chat.getVoiceItem();
            File file = null;
            // Display type 9 looks up the file by url and type 16 by bcsname; any other type
            // leaves file null and ends with STATUS_END.
            if (chat.getDisplayMsgType() == 9) {
                // 左侧语音，按url取缓存文件
                file = ImageLoader.getInstance().getDiskCache()
                        .get(item.url);
            } else if(chat.getDisplayMsgType() == 16) {
                // 按bcsname取缓存文件
                file = ImageLoader.getInstance().getDiskCache()
                        .get(item.bcsname);
                AppLog.info(TAG,"playVoice " + item.bcsname
                                + " " + (file != null && file.exists()));
            }

            if (file != null && file.exists()) {
                String path = file.getAbsolutePath();
                // Idle: report BEIGN. Another file playing: pause it, reset the offset, report
                // STOP for the old message, then start the new one. Same file playing: the tap
                // means stop, so report STOP, then END with a null message, and return. In other
                // cases, such as the same file paused, play starts from currPlayPosition as it
                // stands.
                if (currChat == null) {// 当前没有正在播放的语音
                    adapter.onVoiceStatusChange(chat, STATUS_BEIGN);
                } else if (!mCurrentMusic.equals(path) && isVoicePlaying()) {// 当前的不是同一个件，则停止当前的
                    pauseVoice();
                    currPlayPosition = 0;
                    adapter.onVoiceStatusChange(currChat, STATUS_STOP);
                } else if (mCurrentMusic.equals(path) && isVoicePlaying()) {
                    // 点击正在播放的同一条，则停止播放
                    pauseVoice();
                    currPlayPosition = 0;
                    currChat = null;
                    adapter.onVoiceStatusChange(chat, STATUS_STOP);
                    adapter.onVoiceStatusChange(currChat, STATUS_END);
                    return;
                }
                currChat = chat;
                this.play(path, adapter);
            } else {

                // The file is not cached, so the helper goes idle and the adapter gets END with a
                // null message.
                currPlayPosition = 0;
                currChat = null;
                adapter.onVoiceStatusChange(currChat, STATUS_END);
            }
        }
    }

    public void changePlayModeFromVoicePopWindow(final ChatInformation chat, final ChatListViewAdapter adapter) {
        // Flips and stores the route, stops both players (which reports STOP) and replays from 0
        // after 600 ms. Nothing is playing by then, so playVoice goes straight to play, reporting
        // BEIGN first if currChat was null.
        setIsUsingSpeaker(!isUsingSpeaker());
        currPlayPosition = 0;
        stopVoice();
        delayPlayVoice(chat, adapter);
    }
    
    public void delayPlayVoice(final ChatInformation chat, final ChatListViewAdapter adapter) {
        // The Handler binds to the calling thread's Looper, so the caller's thread needs one;
        // playVoice runs there 600 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                playVoice(chat, adapter);
            }
        }, 600);
    }

    private synchronized void play(final String path,
            final ChatListViewAdapter adapter) {
        if (currChat != null) {
            try {
                mCurrentMusic = path;
                mAdapter = adapter;
                adapter.onVoiceStatusChange(currChat, STATUS_PLAY);
                // Each branch sets the audio route, then runs reset, setDataSource, a blocking
                // prepare, seekTo the saved offset and start on its own player. The completion
                // listener attached afterwards reports FINISH and passes control to continuePlay.
                if (isUsingSpeaker) {

                    AudioManager audioManager = (AudioManager) mContext
                            .getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);

                    mSpeakerPlayer.reset();
                    mSpeakerPlayer.setDataSource(path);
                    mSpeakerPlayer.prepare();
                    mSpeakerPlayer.seekTo(currPlayPosition);
                    mSpeakerPlayer.start();
                    mSpeakerPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    adapter.notifyPrePlay();
                                }
                            });
                    mSpeakerPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    adapter.onVoiceStatusChange(currChat,
                                            STATUS_FINISH);
                                    continuePlay(currChat);
                                }
                            });
                } else {
                    AudioManager audioManager = (AudioManager) mContext
                            .getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(false);
                    mInCallPlayer.reset();
                    mInCallPlayer.setDataSource(path);
                    mInCallPlayer.prepare();
                    mInCallPlayer.seekTo(currPlayPosition);
                    mInCallPlayer.start();
                    mInCallPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    adapter.notifyPrePlay();
                                }
                            });
                    mInCallPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    adapter.onVoiceStatusChange(currChat,
                                            STATUS_FINISH);
                                    continuePlay(currChat);
                                }
                            });
                }
                mIsPaused = false;
            } catch (Exception e) {
                // Failures in that sequence are logged and the method returns normally.
                AppLog.error(TAG,
                        "playBackgroundMusic: error state" + e);
            }
        }
    }

    /**
     * Scans the adapter's list from the end for the finished message's db id and looks only at the
     * item right after it. A type 6 item makes the scan go on toward the start, which matches
     * nothing unless an earlier item has the same id. A type 9 item with voiceUnplayed 0 and a
     * cached url is queued through delayPlayVoice, and the method returns true. In every other
     * case END is reported and the helper goes idle. Example: finishing A in [A, B(type 9,
     * voiceUnplayed 0, cached)] schedules B.
     */
    private boolean continuePlay(ChatInformation chat) {
        boolean flag = false;
        if (chat != null) {
            long chatId = chat.getMsgDbId();
            List<ChatInformation> chatInformantions = mAdapter
                    .getChatInformations();
            final int count = chatInformantions.size();
            final int now = count - 1;
            for (int i = now; i >= 0; i--) {
                ChatInformation temp = chatInformantions.get(i);
                long id = temp.getMsgDbId();
                if (chatId == id && i + 1 < count) {
                    ChatInformation next = chatInformantions.get(i + 1);
                    final int type = next.getDisplayMsgType();

                    if (type == 6) {
                        continue;
                    }

                    // 下一条是未播放的左侧语音且已缓存时，接着播放
                    if (next != null
                            && (type == 9)
                            && next.getVoiceItem().voiceUnplayed == 0) {
                        final String url = next.getVoiceItem().url;
                        File file = ImageLoader.getInstance().getDiskCache()
                                .get(url);
                        if (file != null && file.exists()) {
                            flag = true;
                            delayPlayVoice(next, mAdapter);
                            AppLog.info(TAG,
                                    "displayLeftVoice VoicePlayHelper "+file.getAbsolutePath());
                        }
                    }
                    break;
                }
            }
            if (!flag) {
                mAdapter.onVoiceStatusChange(currChat, STATUS_END);
                currChat = null;
                currPlayPosition = 0;
            }
        }
        return flag;
    }

    /**
     * Loads the default notification sound into both players with prepareAsync but starts neither;
     * exceptions are printed.
     */
    public void prepare() {
        Uri uri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            if (mSpeakerPlayer != null) {
                mSpeakerPlayer.reset();
                mSpeakerPlayer.setDataSource(mContext, uri);
                mSpeakerPlayer.prepareAsync();
            }
            if (mInCallPlayer != null) {
                mInCallPlayer.reset();
                mInCallPlayer.setDataSource(mContext, uri);
                mInCallPlayer.prepareAsync();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setIsUsingSpeaker(boolean isSpeaker) {
        isUsingSpeaker = isSpeaker;
        PreferencesUtil.putInt("play_mode", isUsingSpeaker ? 0 : 1);
    }

    /**
     * Reloads the flag from the stored preference, so the preference wins over the field; any
     * value other than 0 means earpiece.
     */
    public boolean isUsingSpeaker() {
        int playmode = PreferencesUtil.getInt("play_mode", 0);
        isUsingSpeaker = playmode == 0 ? true : false;
        return isUsingSpeaker;
    }

    public ChatInformation getCurrChatInformation() {
        return currChat;
    }

    public synchronized void changePlayMode(final boolean isUsingSpeak) {
        // The offset must be read before the flag changes, because markPlayPosition reads the
        // current route's player. Both players then stop, and the same file restarts on the other
        // route from that offset; with currChat null, play does nothing.
        markPlayPosition();
        AppLog.info(TAG,
                "onPlayStatusChnage onSensorPlayModeChanged changePlayMode 》》》");
        setIsUsingSpeaker(isUsingSpeak);
        AppLog.info(TAG,
                "onPlayStatusChnage onSensorPlayModeChanged changePlayMode ******");
        stopVoice();
        AppLog.info(TAG,
                "onPlayStatusChnage onSensorPlayModeChanged changePlayMode"+mCurrentMusic);
        play(mCurrentMusic, mAdapter);
        AppLog.info(TAG,
                "onPlayStatusChnage onSensorPlayModeChanged changePlayMode ----");
    }

    private void markPlayPosition() {
        if (isUsingSpeaker) {
            if (mSpeakerPlayer != null) {
                currPlayPosition = mSpeakerPlayer.getCurrentPosition();
            }
        } else {
            if (mInCallPlayer != null) {
                currPlayPosition = mInCallPlayer.getCurrentPosition();
            }
        }

    }

    public boolean isVoicePlaying() {
        // Both players must exist; after release() they need getVoicePlayHelper to rebuild them
        // first.
        return mInCallPlayer.isPlaying() || mSpeakerPlayer.isPlaying();
    }

    public void stopVoice() {
        // Reports STOP for currChat to the last adapter but keeps currChat and currPlayPosition,
        // which changePlayMode needs for the restart.
        if (mSpeakerPlayer != null) {
            mSpeakerPlayer.stop();
            mIsPaused = false;
        }
        if (mInCallPlayer != null) {
            mInCallPlayer.stop();
            mIsPaused = false;
        }
        if (mAdapter != null) {
            mAdapter.onVoiceStatusChange(currChat, STATUS_STOP);
        }
    }

    public void pauseVoice() {
        // Only a running player is paused, and mIsPaused records it for resumeVoice.
        if (mSpeakerPlayer != null && mSpeakerPlayer.isPlaying()) {
            mSpeakerPlayer.pause();
            mIsPaused = true;
        }
        if (mInCallPlayer != null && mInCallPlayer.isPlaying()) {
            mInCallPlayer.pause();
            mIsPaused = true;
        }
    }

    public void resumeVoice() {
        // Only the player of the current route restarts, so after a route change a player paused
        // on the other route stays paused.
        if (mSpeakerPlayer != null && mIsPaused && isUsingSpeaker) {
            mSpeakerPlayer.start();
            mIsPaused = false;
        }
        if (mInCallPlayer != null && mIsPaused && !isUsingSpeaker) {
            mInCallPlayer.start();
            mIsPaused = false;
        }
    }
}
