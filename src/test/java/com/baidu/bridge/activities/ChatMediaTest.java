package com.baidu.bridge.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.bridge.R;
import com.baidu.bridge.StandIn;
import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.utils.AudioPlayer;
import com.baidu.bridge.utils.AudioWavEncoder;
import com.baidu.bridge.widget.RecordStatus;
import com.baidu.rigel.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The chat screen's media jobs against the stand-in server and web host, with a visitor assigned to demo. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private StandIn s;
    private ActivityController<Chat> screen;
    private Chat chat;
    private long bid;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // alert sounds, voices
        s = new StandIn();
        s.loginReady();
        bid = s.server.store.visitor(0).bid;
        s.server.pushAssignTask(bid);
        s.pump(() -> s.server.await("assign_task_ack", 0, 0) != null);
        screen = Robolectric.buildActivity(Chat.class, new Intent().putExtra("chatUserImid", bid)
                .putExtra("chat_intent_isvisitor", true)).setup();
        chat = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        screen.pause(); // leaving the screen stops a playing voice
        s.close();
    }

    /** The view with this id in the newest row of the chat list, scrolled to the end as the user reads it. */
    private View newestRow(int id) {
        chat.chatListView.setSelection(chat.chatListView.getCount() - 1);
        ShadowLooper.idleMainLooper();
        View row = chat.chatListView.getChildAt(chat.chatListView.getChildCount() - 1);
        return row == null ? null : row.findViewById(id);
    }

    /** Picks a new image from the album and sends it. */
    private Uri sendAlbumImage() throws Exception {
        ContentValues album = new ContentValues();
        album.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
        Uri picked = s.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                s.app.getContentResolver().openOutputStream(picked));
        chat.findViewById(R.id.option_photos).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        return picked;
    }

    @Test
    public void albumImageIsUploadedAndSent() throws Exception {
        Uri picked = sendAlbumImage();
        s.pump(() -> s.server.await("progress", 0, 0) != null);
        String fid = s.server.await("progress", 0, 0).body.replaceAll("(?s).*bcsname=\"([^\"]*)\".*", "$1");
        BitmapFactory.Options half = new BitmapFactory.Options();
        half.inSampleSize = 2; // the app sends the picked image at half size as a JPEG of quality 100
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        BitmapFactory.decodeStream(s.app.getContentResolver().openInputStream(picked), null, half)
                .compress(Bitmap.CompressFormat.JPEG, 100, sent);
        assertArrayEquals(sent.toByteArray(), s.server.store.files.get(fid));
    }

    @Test
    public void imageThatFailedToUploadOffersRetry() throws Exception {
        s.server.web.close(); // the web host can't be reached
        sendAlbumImage();
        s.pump(() -> {
            View retry = newestRow(R.id.chat_item_right_img_retry_button);
            return retry != null && retry.getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void receivedImageOpensFullScreen() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        s.server.store.files.put("pic1", jpeg.toByteArray());
        s.server.pushVisitorMsg(bid, "[图片]", "<msg><img md5=\"m\" token=\"t\" bcsname=\"pic1\"/></msg>");
        s.pump(() -> newestRow(R.id.chat_item_left_text_img) != null);
        newestRow(R.id.chat_item_left_text_img).performClick();
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        s.pump(() -> ImageLoader.getInstance().getDiskCache().get("pic1") != null);
        detail.findViewById(R.id.msgtitrightlayout).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "BaiduBridge/image/pic1.jpg");
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void receivedTextWithImageShowsBoth() throws Exception {
        s.server.pushVisitorMsg(bid, "看图[图片]好看吗", "<msg><text c=\"看图\"/><img md5=\"m\" token=\"t\" bcsname=\"pic2\"/><text c=\"好看吗\"/></msg>");
        ChatListViewAdapter rows = chat.chatListView.adapter;
        s.pump(() -> rows.getCount() >= 3 && "好看吗".equals(((ChatInformation) rows.getItem(rows.getCount() - 1)).displayMsg));
        assertEquals("[图片]", ((ChatInformation) rows.getItem(rows.getCount() - 2)).displayMsg);
        assertEquals("看图", ((ChatInformation) rows.getItem(rows.getCount() - 3)).displayMsg);
    }

    @Test
    public void voiceIsRecordedUploadedAndSent() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0)); // the start tone ends at once
        int[] reads = new int[1];
        long[] samples = {0, System.nanoTime()};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) 1200); // a steady level: every sample of the recording is this one
                reads[0]++;
                samples[0] += size; // as a microphone gives them, 16000 a second
                LockSupport.parkNanos(samples[0] * 62500 - (System.nanoTime() - samples[1]));
                return size;
            }
        });
        chat.findViewById(R.id.chat_witch_voice_txt_btn).performClick();
        ShadowLooper.idleMainLooper();
        chat.sendVoiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        s.pump(() -> reads[0] > 20 && chat.voiceHintView.getRecordStatus() == RecordStatus.RECORDING); // past the start tone
        chat.sendVoiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        s.pump(() -> !s.server.store.files.isEmpty() && s.server.await("tmsg_request", 0, 0) != null);
        String voiceName = s.server.store.files.keySet().iterator().next();
        assertTrue(s.server.await("tmsg_request", 0, 0).body.contains(voiceName));
        byte[] stored = s.server.store.files.get(voiceName);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int i = 44; i < stored.length; i += 2) {
            pcm.write(new byte[] {(byte) 1200, (byte) (1200 >> 8)}); // 16-bit little-endian
        }
        assertTrue(pcm.size() > 0);
        assertArrayEquals(AudioWavEncoder.buildWavStream(pcm, pcm.size(), 16000, 1).readAllBytes(), stored);
    }

    @Test
    public void receivedVoicePlays() throws Exception {
        s.server.store.files.put("voice1", AudioWavEncoder.buildWavStream(new ByteArrayOutputStream(), 0, 8000, 1).readAllBytes());
        s.server.pushVisitorMsg(bid, "[语音]", "<msg><text c=\"\" type=\"voice\" bcsname=\"voice1\" voice_length=\"2\"/></msg>");
        s.pump(() -> newestRow(R.id.chat_item_left_voice_bg) != null);
        newestRow(R.id.chat_item_left_voice_bg).performClick();
        s.pump(() -> AudioPlayer.getInstance().isPlaying());
        assertEquals("voice1", AudioPlayer.getInstance().getCurrentInfo().getBcsname());
    }

    @Test
    public void receivedVoiceOpensAsText() throws Exception {
        s.server.pushVisitorMsg(bid, "[语音]", "<msg><text c=\"\" type=\"voice\" bcsname=\"voice2\" voice_length=\"2\"/></msg>");
        s.pump(() -> newestRow(R.id.chat_item_left_voice_bg) != null);
        newestRow(R.id.chat_item_left_voice_bg).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tansferred_tv).performClick();
        VoiceTransferActivity text = Robolectric.buildActivity(VoiceTransferActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, text.findViewById(R.id.ll_error_recong).getVisibility()); // the visitor's voice carries no text
        text.findViewById(R.id.close).performClick();
        assertTrue(text.isFinishing());
    }

    @Test
    public void chosenPlaceIsSentAsLocation() throws Exception {
        chat.findViewById(R.id.option_position).performClick();
        Intent toMap = shadowOf(chat).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        map.findViewById(R.id.search).performClick();
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("longitude", 116.404).putExtra("latitude", 39.915).putExtra("name", "天安门"));
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.msgtitrightlayout).performClick();
        shadowOf(chat).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        s.pump(() -> s.server.await("tmsg_request", 0, 0) != null);
        assertTrue(s.server.await("tmsg_request", 0, 0).body.contains("116.404"));
    }
}
