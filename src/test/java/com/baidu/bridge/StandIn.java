package com.baidu.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.net.CommandSendQueue;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.Tunnel;
import com.baidu.bridge.services.MessageReceiverService;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.ConfigWriter;

import bridgestub.ChatServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the stand-in chat server and web host on 127.0.0.1, the app pointed at them through
 * bridge_conf.txt, its services bound as the app binds them, and a loop that runs services and loopers.
 */
public class StandIn {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ChatServer server;
    public final NetworkService service;
    /** what the link reports to the UI handlers, as "what:obj" */
    public final List<String> ui = new CopyOnWriteArrayList<String>();

    public StandIn() throws Exception {
        server = new ChatServer(0, "demo:demo");
        server.startWebHost(0);
        // The app reads its server settings from this file on external storage.
        File conf = new File(Environment.getExternalStorageDirectory(), "bridge_conf.txt");
        conf.getParentFile().mkdirs();
        Files.write(conf.toPath(), server.getConfigText().getBytes("UTF-8"));
        // Clearing ConfigWriter's static instance makes the next read load this file instead of an
        // earlier test's.
        Field instance = ConfigWriter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // read the settings of this server
        BridgeApplication.loginState = 131080;
        LoginLogic.loginReady = false;
        // as on a device, unbinding does not report the service disconnected (only its crash does): a command the
        // send queue's worker takes just after logout() has unbound still reaches the service
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class),
                RemoteBus.getInstance().createBinder());
        // This one instance receives every NetworkService start that pump forwards.
        service = Robolectric.buildService(NetworkService.class).create().get();
        Robolectric.buildService(MessageReceiverService.class).create().startCommand(0, 1);
        MessageSender.getInstance().registerHandler(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                ui.add(m.what + ":" + m.obj);
            }
        });
        ShadowLooper.idleMainLooper();
        // a fresh link: reset() only drops the handshake (its reserved() does nothing), so commands an earlier
        // test left queued stay queued; RemoteBus's cache of the earlier link's messages is cleared
        NetManager.getInstance().reset();
        Field cache = RemoteBus.class.getDeclaredField("messageCache");
        cache.setAccessible(true);
        ((java.util.Collection<?>) cache.get(RemoteBus.getInstance())).clear();
    }

    public void close() throws Exception {
        Tunnel.getInstance().close("test end", false);
        server.close();
    }

    /** Runs the app's services and loopers until done. */
    public void pump(Callable<Boolean> done) throws Exception {
        // Gives up after 20 seconds, and the failure message shows what reached the UI.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out, ui = " + ui, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent started;
            // Only NetworkService start intents are forwarded; others are drained and dropped.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (NetworkService.class.getName().equals(started.getComponent().getClassName())) {
                    service.onStartCommand(started, 0, 1);
                }
            }
            // The pause lets the link's own threads run between rounds.
            Thread.sleep(20);
        }
    }

    /**
     * Runs until the link has sent what is queued: the send queue is empty and its worker waits for the next
     * command (not in its pause after a send), as it is by the time a person has read a dialog.
     */
    public void pumpUntilSent() throws Exception {
        CommandSendQueue sender = NetManager.getInstance().getCommandQueue();
        Field queue = CommandSendQueue.class.getDeclaredField("queue");
        Field workers = CommandSendQueue.class.getDeclaredField("workers");
        queue.setAccessible(true);
        workers.setAccessible(true);
        // Only the first worker's state is checked.
        pump(() -> ((java.util.Collection<?>) queue.get(sender)).isEmpty()
                && ((Thread[]) workers.get(sender))[0].getState() == Thread.State.WAITING);
    }

    /** The first text view in v's tree whose text contains text, or null. */
    public static TextView find(View v, String text) {
        // Searches depth-first, checking a view before its children.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void login(String password) {
        // autoLogin is set before startLogin.
        LoginLogic.getInstance().autoLogin = true;
        LoginLogic.getInstance().startLogin(new User("demo", password));
    }

    /** Logs in as demo and runs until login_ready is answered. */
    public void loginReady() throws Exception {
        login("demo");
        // Waits for both the login_ready flag and the bus to report a logged-in user.
        pump(() -> LoginLogic.loginReady && RemoteBus.getInstance().isUserLogin());
    }
}
