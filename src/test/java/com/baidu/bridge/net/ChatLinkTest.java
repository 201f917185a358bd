package com.baidu.bridge.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.StandIn;
import com.baidu.bridge.data.Constants;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.protocol.Packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Queue;
import java.util.zip.Deflater;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The app's chat link against the stand-in server on 127.0.0.1, reached through bridge_conf.txt. */
@RunWith(RobolectricTestRunner.class)
public class ChatLinkTest {
    private StandIn s;

    @Before
    public void setUp() throws Exception {
        s = new StandIn();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void login() throws Exception {
        s.loginReady();
        // The login state after a completed login. A refusal leaves 131078, and a logout or
        // kickout leaves 131080.
        assertEquals(131079, BridgeApplication.loginState);
        assertNotNull(s.server.await("login_ready", 0, 0));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        s.login("wrong");
        s.pump(() -> s.ui.contains("-16777214:密码错误，请重新输入"));
        assertEquals(131078, BridgeApplication.loginState);
    }

    @Test
    public void keepaliveIsAnswered() throws Exception {
        s.loginReady();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) s.app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent event = KeepAliveManager.alarmIntent(Constants.WAKEUP_EVENT_ACTION, 0);
        PendingIntent timeout = KeepAliveManager.alarmIntent(Constants.WAKEUP_TIMEOUT_ACTION, 0);
        long interval = 0;
        // Keeps the interval of the last alarm whose operation is the event intent. With no such
        // alarm it stays 0, and the assertion below fails.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            interval = a.operation.equals(event) ? a.interval : interval;
        }
        assertEquals(60000, interval); // sign_interval from the server's S4
        // over a network the echo comes after heartbeat() has armed its timeout (it arms it after the write); from
        // 127.0.0.1 it may come first, so its handling waits here (KeepAliveManager.getInstance() is synchronized)
        synchronized (KeepAliveManager.class) {
            Tunnel.getInstance().heartbeat();
        }
        // Passes once no alarm for the timeout intent is left scheduled, that is, once the answer
        // to the heartbeat has cleared the timeout that heartbeat() armed.
        s.pump(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                if (a.operation.equals(timeout)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void logout() throws Exception {
        s.loginReady();
        s.pumpUntilSent(); // what login queued is out before the user logs out
        LoginLogic.getInstance().logout();
        // Both must hold: the server has logged a logout request, and the tunnel is closed.
        s.pump(() -> s.server.await("logout", 0, 0) != null && !Tunnel.getInstance().isConnected());
        assertEquals(131080, BridgeApplication.loginState);
    }

    @Test
    public void kickedOut() throws Exception {
        s.loginReady();
        // Exactly one signed-in client, this app, receives the kickout.
        assertEquals(1, s.server.pushKickout());
        s.pump(() -> s.ui.contains("-16777208:您的账号已经在其他Android设备登录"));
        assertEquals(131080, BridgeApplication.loginState);
    }

    @Test
    public void packetsAreDecodedWhereverTheReadsSplit() throws Exception {
        byte[] text = "zipped".getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(text);
        deflater.finish();
        byte[] buffer = new byte[64];
        // deflate returns the compressed length, and copyOf keeps only that many bytes. 64 bytes
        // hold the whole output for six input bytes.
        byte[] zipped = Arrays.copyOf(buffer, deflater.deflate(buffer));
        // srcLength is the inflated length (6 here), not the length of the zipped body.
        byte[] first = packet(23, zipped, text.length); // CT_FLAG_CON_OK_DOZIP_NOAES
        byte[] second = packet(7, "plain".getBytes(StandardCharsets.UTF_8), 5); // CT_FLAG_CON_OK_NOZIP_NOAES
        byte[] both = ByteBuffer.allocate(first.length + second.length).put(first).put(second).array();
        PacketDecoder.reset();
        PacketDecoder decoder = new PacketDecoder();
        decoder.setTransportMetadataFragmentation(false); // keeps what a read leaves over, as on the TCP link
        ProtocolCodecSession session = new ProtocolCodecSession();
        // the first read ends one byte into the second packet
        decoder.decode(session, IoBuffer.wrap(both, 0, first.length + 1), session.getDecoderOutput());
        // The second read is the remaining second.length - 1 bytes, so the two reads together
        // cover both packets exactly once.
        decoder.decode(session, IoBuffer.wrap(both, first.length + 1, second.length - 1), session.getDecoderOutput());
        Queue<Object> packets = session.getDecoderOutputQueue();
        // Both packets come out, in order, although the second one's head was split across the
        // reads.
        assertEquals(2, packets.size());
        assertEquals("zipped", new String(((Packet) packets.poll()).message.body, StandardCharsets.UTF_8));
        assertEquals("plain", new String(((Packet) packets.poll()).message.body, StandardCharsets.UTF_8));
    }

    /** A packet as the server writes it: a 40-byte little-endian head, then the body. */
    private static byte[] packet(int flag, byte[] body, int srcLength) {
        // Ten 4-byte fields make the 40-byte head: two raw byte groups, then flag, source length,
        // body length twice, and 1, 0, 1, 0. The byte groups are written as given, because the
        // byte order applies only to putInt.
        return ByteBuffer.allocate(40 + body.length).order(ByteOrder.LITTLE_ENDIAN).put(new byte[] {0, 0, 1, 0})
                .put(new byte[] {0x31, 0x56, 0x4D, 0x49}).putInt(flag).putInt(srcLength).putInt(body.length)
                .putInt(body.length).putInt(1).putInt(0).putInt(1).putInt(0).put(body).array();
    }
}
