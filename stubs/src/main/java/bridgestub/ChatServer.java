// Stand-in for the merchant app's chat server (Baidu Bridge IM server, not available): listens on 127.0.0.1,
// runs one ChatSession per connected client, signs in the accounts given on its command line, and pushes
// visitors, chat starts, visitor texts and kickouts to signed-in clients, from tests (Java methods) or from stdin lines.
// Its own RSA root key pair stands in for the server root key whose public half the app holds (getRootPublicKey).
// startWebHost adds the web host (WebHost) on the same data, for the app's HTTP requests.
package bridgestub;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class ChatServer implements Closeable {
    /** Index of the root key in the app's ProtocolConstants.publicKeys, sent in S2. */
    public static final int ROOT_KEY_NO = 0;

    public final ChatStore store;
    final KeyPair rootKey;
    final List<ChatSession> sessions = new CopyOnWriteArrayList<ChatSession>();
    private final ServerSocket listener;
    /** The web host on the same store, once startWebHost was called. */
    public volatile WebHost web;
    /** The visitor chat SDK's web-IM paths on the web host (WebIm), once startWebHost was called. */
    public volatile WebIm webIm;

    /** Starts listening on 127.0.0.1:port (0 = any free port). @param accounts "account:password" pairs */
    public ChatServer(int port, String... accounts) throws Exception {
        store = new ChatStore(accounts);
        rootKey = ChatSession.newRsaKeyPair();
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "chat-server");
        t.setDaemon(true);
        t.start();
        log("listening on 127.0.0.1:" + getPort() + ", accounts " + store.accounts.keySet());
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                ChatSession session = new ChatSession(this, s);
                sessions.add(session);
                Thread t = new Thread(session, "chat-session");
                t.setDaemon(true);
                t.start();
                log("client connected");
            } catch (IOException e) {
                if (!listener.isClosed()) {
                    log("accept: " + e);
                }
            }
        }
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** The root public key as PKCS#1 DER, the form the app's RsaKeyParser.parsePublicKey reads. */
    public byte[] getRootPublicKey() {
        return ChatSession.pkcs1((RSAPublicKey) rootKey.getPublic());
    }

    public String getRootPublicKeyBase64() {
        return Base64.getEncoder().encodeToString(getRootPublicKey());
    }

    /** Settings that point the app at this server (and its web host, once started): lines of its bridge_conf.txt (read by ConfigWriter). */
    public String getConfigText() {
        return "new_serverip=127.0.0.1\nnew_serverport=" + getPort() + "\nrootkey" + ROOT_KEY_NO + "=" + getRootPublicKeyBase64() + "\n"
                + (web == null ? "" : web.getConfigText());
    }

    /** Starts the web host on 127.0.0.1:port (0 = any free port), sharing this server's store. */
    public WebHost startWebHost(int port) throws IOException {
        web = new WebHost(store, port);
        webIm = new WebIm(this, web);
        return web;
    }

    /** Visitor entering the site (push crm_channel enter); bid <= 0 takes a new visitor. Returns the clients reached. */
    public int pushVisitorEnter(long bid) {
        ChatStore.Visitor v = store.visitor(bid);
        return push(a -> ChatSession.message("push 1.0 R 0", "crm_channel", 200, "", "<crm><enter><item bid=\"" + v.bid
                + "\" site_id=\"" + v.siteid + "\" ip_prov=\"" + ChatSession.escape(v.region) + "\" in_url=\"" + ChatSession.escape(v.url) + "\" from_word=\""
                + ChatSession.escape(v.fromWord) + "\" visitorInfoName=\"" + ChatSession.escape(v.name) + "\" enter_time=\"" + v.enterTime
                + "\" invite_status=\"" + v.inviteStatus + "\" chating_status=\"" + v.chatingStatus + "\" view_pages=\"" + v.viewPages + "\" sub_id=\""
                + v.subId + "\" vis_type=\"" + v.visType + "\" time_before_invite_again=\"0\"/></enter></crm>"));
    }

    /** Visitor assigned to the signed-in user (push sub_account assign_task). */
    public int pushAssignTask(long bid) {
        ChatStore.Visitor v = store.visitor(bid);
        return push(a -> assignTask(v));
    }

    /** The assign_task push of a visitor: its site, search word, region and entry page. */
    private static String assignTask(ChatStore.Visitor v) {
        return ChatSession.message("sub_account 1.0 R 0", "assign_task", 200, "", "<assign_task bid=\"" + v.bid
                + "\" visitor_seq=\"" + v.seq + "\" siteid=\"" + v.siteid + "\" wordtype=\"0\" fromsite=\"\" srcword=\""
                + ChatSession.escape(v.fromWord) + "\" region=\"" + ChatSession.escape(v.region) + "\" insite=\"" + ChatSession.escape(v.url)
                + "\" title=\"\"/>");
    }

    /**
     * The visitor's chat with the member of this subid starts (after a talk request, or an accepted invite): the visitor is
     * assigned to that member (assign_task to its clients) and every client hears of the start (push crm_channel chatstart).
     * Returns the member's clients reached.
     */
    public int startChat(long bid, int subid) {
        ChatStore.Visitor v = store.visitor(bid);
        v.subId = subid;
        v.chatingStatus = 1;
        v.inviteStatus = 0;
        int n = push(a -> a.subid == subid ? assignTask(v) : null);
        push(a -> ChatSession.message("push 1.0 R 0", "crm_channel", 200, "", "<crm><chatstart><item bid=\"" + v.bid + "\" site_id=\""
                + v.siteid + "\" sessionid=\"" + v.sessionId + "\" sub_id=\"" + subid + "\"/></chatstart></crm>"));
        return n;
    }

    /** An invited visitor accepts: the chat with the member who invited starts. Returns that member's clients reached (0: not invited). */
    public int acceptInvite(long bid) {
        ChatStore.Visitor v = store.visitors.get(bid);
        return v != null && v.inviteStatus == 1 ? startChat(bid, v.subId) : 0;
    }

    /** A visitor's text to the signed-in user (push msg tmsg_request, asking for a tmsg_ack). */
    public int pushVisitorText(long bid, String text) {
        return pushVisitorMsg(bid, text, "<msg><font n=\"宋体\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/><text c=\""
                + ChatSession.escape(text) + "\"/></msg>");
    }

    /** A visitor's message with this XML body (text, img, voice), its text kept in the store. */
    public int pushVisitorMsg(long bid, String text, String xml) {
        ChatStore.Visitor v = store.visitor(bid);
        return push(a -> {
            long time = store.nextTime();
            store.addMessage(new ChatStore.Msg(v.bid, a.imid, time, text));
            return ChatSession.message("msg 1.4 R 0", "tmsg_request", 200, "type:4\r\nfrom:" + v.bid + "\r\nfrom_sub:0\r\nto:" + a.imid
                    + "\r\nto_sub:" + a.subid + "\r\ntime:" + time + "\r\nuid:" + a.imid + "\r\nwaitack:1\r\nbasemsgid:" + time + "\r\n",
                    xml);
        });
    }

    /** The account signed in elsewhere (push login kickout). */
    public int pushKickout() {
        return push(a -> ChatSession.message("login 1.0 R 0", "kickout", 200, "other_client_type:4\r\nother_platform:android\r\n", ""));
    }

    /** Sends a push, built for each signed-in account (null: none for it), to every client that finished login_ready. */
    public int push(Function<ChatStore.Account, String> text) {
        int n = 0;
        for (ChatSession s : sessions) {
            ChatStore.Account a = s.account;
            String t = s.ready && a != null ? text.apply(a) : null;
            if (t != null) {
                try {
                    s.sendText(t);
                    n++;
                } catch (Exception e) {
                    log("push failed: " + e);
                    s.close();
                }
            }
        }
        return n;
    }

    /** Waits for the n-th (from 0) request with this method (e.g. "login_ready", "tmsg_request", "tmsg_ack"). */
    public ChatStore.Request await(String method, int n, long timeoutMs) throws InterruptedException {
        return store.await(method, n, timeoutMs);
    }

    @Override
    public void close() throws IOException {
        listener.close();
        if (web != null) {
            web.close();
        }
        for (ChatSession s : sessions) {
            s.close();
        }
    }

    static void log(String s) {
        System.out.println("[chat-server] " + s);
    }

    /**
     * ChatServer [--port N] [--web-port N] [--latest-version V] [--conf-out FILE] account:password ...
     * Starts the chat link and the web host (--web-port, default any free port; --latest-version: newest app version it offers),
     * writes the app's settings for both (getConfigText) to FILE, then reads commands from stdin:
     * enter [bid] | assign BID | accept BID | text BID words... | leave BID words... | kickout | quit
     */
    public static void main(String[] args) throws Exception {
        int port = 0, webPort = 0;
        String confFile = null, latest = null;
        List<String> accounts = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[++i]);
            } else if ("--web-port".equals(args[i])) {
                webPort = Integer.parseInt(args[++i]);
            } else if ("--latest-version".equals(args[i])) {
                latest = args[++i];
            } else if ("--conf-out".equals(args[i])) {
                confFile = args[++i];
            } else {
                accounts.add(args[i]);
            }
        }
        ChatServer server = new ChatServer(port, accounts.toArray(new String[0]));
        server.startWebHost(webPort);
        server.store.latestVersion = latest;
        log("app settings (bridge_conf.txt):\n" + server.getConfigText());
        if (confFile != null) {
            Files.write(Paths.get(confFile), server.getConfigText().getBytes(StandardCharsets.US_ASCII));
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                long bid = w.length > 1 ? Long.parseLong(w[1]) : 0;
                if (w[0].matches("enter|assign|text|leave")) {
                    bid = server.store.visitor(bid).bid;
                }
                switch (w[0]) {
                case "enter":
                    log("visitor " + bid + " pushed to " + server.pushVisitorEnter(bid) + " client(s)");
                    break;
                case "assign":
                    log("visitor " + bid + " pushed to " + server.pushAssignTask(bid) + " client(s)");
                    break;
                case "accept":
                    log("visitor " + bid + (server.acceptInvite(bid) > 0 ? " accepted the invite" : " was not invited by a signed-in member"));
                    break;
                case "text":
                    log("visitor " + bid + " text pushed to " + server.pushVisitorText(bid, w.length > 2 ? w[2] : "") + " client(s)");
                    break;
                case "leave":
                    log("left message " + server.store.addLeftMessage(bid, w.length > 2 ? w[2] : "").id + " of visitor " + bid);
                    break;
                case "kickout":
                    log("pushed to " + server.pushKickout() + " client(s)");
                    break;
                case "quit":
                    server.close();
                    return;
                default:
                    log("commands: enter [bid] | assign BID | accept BID | text BID words... | leave BID words... | kickout | quit");
                }
            } catch (NumberFormatException e) {
                log("bad visitor id: " + e.getMessage());
            }
        }
        Thread.currentThread().join(); // stdin closed: keep serving
    }
}
