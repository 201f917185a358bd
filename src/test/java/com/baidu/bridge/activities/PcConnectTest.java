package com.baidu.bridge.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.baidu.bridge.R;
import com.baidu.bridge.tunnel.Tunnel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;

/** The PC-connect screen: connects to the typed address, sends a heartbeat, and sends an image picked from the album. */
@RunWith(RobolectricTestRunner.class)
public class PcConnectTest {

    @Test
    public void connectsAndSendsHeartbeatAndImage() throws Exception {
        // Port 0 takes a free port. A backlog of 1 is enough for the one connection, on loopback
        // only.
        try (ServerSocket pc = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Accept and reads fail after 15 s instead of hanging when the screen never connects
            // or sends.
            pc.setSoTimeout(15000);
            PcConnectActivity a = Robolectric.buildActivity(PcConnectActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.edit_ip)).setText("127.0.0.1");
            ((EditText) a.findViewById(R.id.edit_port)).setText(String.valueOf(pc.getLocalPort()));
            a.findViewById(R.id.btn_connect).performClick();
            try (Socket s = pc.accept()) {
                s.setSoTimeout(15000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                // Polls every 20 ms, for up to 10 s, until the tunnel reports connected. If it
                // never does, the read below fails on its timeout.
                for (long end = System.currentTimeMillis() + 10000; !Tunnel.getInstance().connected && System.currentTimeMillis() < end; ) {
                    Thread.sleep(20);
                }
                a.findViewById(R.id.btn_send_text).performClick();
                // Each frame starts with a 40-byte head.
                byte[] head = new byte[40];
                in.readFully(head);
                // Byte 8 is the low byte of the frame type; 37 fits in it alone.
                assertEquals(37, head[8]); // CT_FLAG_KEEPALIVE, little-endian

                File image = new File(a.getCacheDir(), "pick.jpg");
                try (FileOutputStream out = new FileOutputStream(image)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                Uri picked = Uri.parse("content://gallery/images/1"); // the album app's answer
                RoboCursor cursor = new RoboCursor();
                // The app asks the resolver for the file path in the DATA column of the picked
                // row.
                cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
                cursor.setResults(new Object[][] {{image.getPath()}});
                shadowOf(a.getContentResolver()).setCursor(picked, cursor);
                // The image is sent only while external storage reads as mounted.
                ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
                a.findViewById(R.id.btn_send_img).performClick();
                shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
                in.readFully(head);
                // The type is little-endian in bytes 8 and 9: 1001 is 0xE9 | 0x03 << 8.
                assertEquals(1001, (head[8] & 0xff) | (head[9] & 0xff) << 8); // CT_FLAG_NATIVE_IMG
                // readUnsignedShort is big-endian, so the JPEG start marker FF D8 reads as 0xFFD8.
                assertEquals(0xFFD8, in.readUnsignedShort()); // the JPEG follows the head
            }
        }
    }
}
