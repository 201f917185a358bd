// Stand-in for one client connection of the merchant app's chat server (Baidu Bridge IM server, not available).
// Written from the wire format, not with the app's classes: 40-byte little-endian packet head, S1-S4 RSA
// handshake, zlib + AES on the text packets (client -> server AES/ECB/PKCS5, server -> client zero-padded
// AES/ECB/NoPadding), keepalive echo, and the commands of the login path with acks carrying the request's seq.
package bridgestub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ChatSession implements Runnable {
    static final int S1 = 0, S2 = 1, S3 = 2, S4 = 3, AES = 8, ZIP = 16, CON_OK = 31, KEEPALIVE = 37;
    static final int NO_USER = 404, PROTOCOL_ERROR = 401; // ResponseCode values the app's LoginLogic handles
    static final byte[] MAGIC = {0x31, 0x56, 0x4D, 0x49};
    static final String HEARTBEAT = "<heartbeat echo_timeout=\"30\" sign_interval=\"60\"/>";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    private static final Pattern TEXT = Pattern.compile("<text\\b[^>]*?\\bc=\"([^\"]*)\"");

    private final ChatServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private KeyPair temp;
    private byte[] aesKey;
    private String token;
    /** The signed-in account (after login), and whether login_ready was answered. */
    volatile ChatStore.Account account;
    volatile boolean ready;

    ChatSession(ChatServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] head = new byte[40];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                if (!Arrays.equals(Arrays.copyOfRange(head, 4, 8), MAGIC)) {
                    throw new IOException("bad packet tag " + Arrays.toString(head));
                }
                int flag = h.getInt(8), src = h.getInt(12);
                byte[] body = new byte[h.getInt(20)];
                in.readFully(body);
                if (flag == S1) {
                    onS1();
                } else if (flag == S3) {
                    onS3(body);
                } else if (flag == KEEPALIVE || flag == 47) {
                    send(KEEPALIVE, new byte[0], 0, 0);
                } else if ((flag & 7) == 7 && flag <= CON_OK) {
                    byte[] data = (flag & AES) != 0 ? crypt(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding", new SecretKeySpec(aesKey, "AES"), body) : body;
                    onText(new String((flag & ZIP) != 0 ? inflate(data, src) : data, StandardCharsets.UTF_8));
                } else {
                    throw new IOException("unexpected ctFlag " + flag);
                }
            }
        } catch (EOFException e) {
            ChatServer.log("client closed");
        } catch (Exception e) {
            ChatServer.log("session ends: " + e);
        } finally {
            close();
            server.sessions.remove(this);
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    /** S1 -> S2: a temporary RSA public key (PKCS#1), in two parts each RSA-encrypted with the root private key. */
    private void onS1() throws Exception {
        temp = newRsaKeyPair();
        byte[] pub = pkcs1((RSAPublicKey) temp.getPublic());
        Key root = server.rootKey.getPrivate();
        byte[] key = concat(crypt(Cipher.ENCRYPT_MODE, "RSA/ECB/PKCS1Padding", root, Arrays.copyOfRange(pub, 0, 100)),
                crypt(Cipher.ENCRYPT_MODE, "RSA/ECB/PKCS1Padding", root, Arrays.copyOfRange(pub, 100, pub.length)));
        ByteBuffer b = ByteBuffer.allocate(18 + key.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0).put((byte) ChatServer.ROOT_KEY_NO).putInt(128).putInt(0).putInt(0).putInt(key.length).put(key);
        send(S2, b.array(), b.capacity(), b.capacity());
    }

    /** S3 (the client's public key, in two parts encrypted with the temporary key) -> S4: the AES key for it. */
    private void onS3(byte[] body) throws Exception {
        int len = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
        if (temp == null || len != 256 || body.length != 12 + len) {
            throw new IOException("bad S3, key length " + len + ", body " + body.length);
        }
        Key mine = temp.getPrivate();
        PublicKey client = parsePkcs1(concat(crypt(Cipher.DECRYPT_MODE, "RSA/ECB/PKCS1Padding", mine, Arrays.copyOfRange(body, 12, 140)),
                crypt(Cipher.DECRYPT_MODE, "RSA/ECB/PKCS1Padding", mine, Arrays.copyOfRange(body, 140, 268))));
        aesKey = new byte[16];
        RANDOM.nextBytes(aesKey);
        byte[] key = crypt(Cipher.ENCRYPT_MODE, "RSA/ECB/PKCS1Padding", client, aesKey);
        byte[] trailer = HEARTBEAT.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(32 + key.length + trailer.length).order(ByteOrder.LITTLE_ENDIAN);
        byte[] seed = new byte[16];
        RANDOM.nextBytes(seed);
        b.put(seed).putInt(60).putInt(0).putInt(0).putInt(key.length).put(key).put(trailer);
        send(S4, b.array(), b.capacity(), b.capacity());
        ChatServer.log("handshake done");
    }

    /** A request of the client: record it and answer it (ack type A, same seq). */
    private void onText(String text) throws Exception {
        ChatStore.Request r = parse(text);
        ChatServer.log("<- " + r.superCommand + " " + r.method + " seq " + r.seq);
        int code = 200;
        String headers = "", body = "";
        Runnable chatStart = null;
        switch (r.superCommand + " " + r.method) {
        case "security verify":
        case "login login":
            ChatStore.Account a = server.store.accounts.get(attr(r.body, "account"));
            String password = attr(r.body, "password");
            if (a == null) {
                code = NO_USER;
            } else if (!a.password.equals(password) || "login".equals(r.method) && (token == null || !token.equals(r.headers.get("v_url")))) {
                code = PROTOCOL_ERROR;
            } else if ("verify".equals(r.method)) {
                token = "T" + RANDOM.nextInt(Integer.MAX_VALUE);
                body = "<verify v_url=\"" + token + "\" v_time=\"" + token + "\" v_period=\"" + token + "\" status=\"0\"/>";
            } else {
                account = a;
                body = "<login imid=\"" + a.imid + "\" sub_id=\"" + a.subid + "\" status=\"0\" data=\"{&quot;siteid&quot;:" + a.siteid
                        + ",&quot;sessionid&quot;:&quot;S" + a.imid + "&quot;,&quot;versiontype&quot;:&quot;3&quot;,&quot;siteids&quot;:&quot;"
                        + a.siteid + "&quot;}\"/>";
            }
            break;
        case "user login_ready":
            ready = account != null;
            code = ready ? 200 : 500; // SERVER_ERROR: not signed in on this connection
            break;
        case "login logout":
            ready = false;
            account = null;
            break;
        case "msg tmsg_request":
        case "msg msg_request":
            StringBuilder sb = new StringBuilder();
            for (Matcher m = TEXT.matcher(r.body); m.find(); ) {
                sb.append(unescape(m.group(1)));
            }
            server.store.addMessage(new ChatStore.Msg(account == null ? 0 : account.imid, Long.parseLong(r.headers.get("to")),
                    server.store.nextTime(), sb.toString()));
            break;
        case "sub_account task_begin":
            ChatStore.Visitor v = server.store.visitor(Long.parseLong(attr(r.body, "bid")));
            v.chatingStatus = 1; // now chatting with this member, as the web host's visitor list shows
            v.subId = account == null ? 0 : account.subid;
            body = "<task_begin session_id=\"" + v.sessionId + "\" visitor_seq=\"" + v.seq + "\"/>";
            break;
        case "sub_account dialog_invite":
            ChatStore.Visitor invited = server.store.visitor(Long.parseLong(attr(r.body, "bid")));
            int subid = account == null ? 0 : account.subid;
            if ("1".equals(attr(r.body, "force"))) { // talk: the chat with this member starts at once, after the answer
                chatStart = () -> server.startChat(invited.bid, subid);
            } else { // invite: the visitor is asked, and may accept (ChatServer.acceptInvite)
                invited.inviteStatus = 1;
                invited.subId = subid;
            }
            break;
        case "user get_data":
            headers = "siteid:" + r.headers.get("siteid") + "\r\n";
            body = "<f></f>";
            break;
        default:
            break;
        }
        server.store.record(r); // after the state change, so a test that waits for login_ready can push at once
        sendText(message(r.superCommand + " " + r.version + " A " + r.seq, r.method, code, headers, body));
        if (chatStart != null) {
            chatStart.run();
        }
    }

    /** Text of an answer or a push: "\r\n" lines, then "\r\n\r\n" before the body. */
    static String message(String firstLine, String method, int code, String headers, String body) {
        return firstLine + "\r\n" + (method == null ? "" : "method:" + method + "\r\n") + "code:" + code + "\r\n" + headers + "\r\n" + body;
    }

    /** Sends text as CON_OK: zlib, zero-padded to 16, AES/ECB/NoPadding (what the app's PacketFactory decodes). */
    synchronized void sendText(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] zipped = deflate(plain);
        byte[] padded = Arrays.copyOf(zipped, (zipped.length + 15) / 16 * 16);
        send(CON_OK, crypt(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", new SecretKeySpec(aesKey, "AES"), padded), plain.length, zipped.length);
        ChatServer.log("-> " + text.substring(0, text.indexOf('\r')) + " " + text.substring(text.indexOf('\n') + 1).split("\r\n")[0]);
    }

    /** One packet, head and body in one write. */
    private synchronized void send(int flag, byte[] body, int src, int zip) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(40 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] {0, 0, 1, 0}).put(MAGIC).putInt(flag).putInt(src).putInt(zip).putInt(body.length)
                .putInt(flag <= S4 ? 0 : 1).putInt(0).putInt(1).putInt(0).put(body);
        out.write(b.array());
        out.flush();
    }

    static ChatStore.Request parse(String text) throws IOException {
        ChatStore.Request r = new ChatStore.Request();
        int end = text.indexOf("\r\n"); // the client ends its head lines with "\n" and the head with "\r\n"
        String[] lines = (end < 0 ? text : text.substring(0, end)).split("\n");
        String[] first = lines[0].split(" ");
        if (first.length != 4) {
            throw new IOException("bad first line: " + lines[0]);
        }
        r.superCommand = first[0];
        r.version = first[1];
        r.type = first[2];
        r.seq = Long.parseLong(first[3]);
        for (int i = 1; i < lines.length; i++) {
            int c = lines[i].indexOf(':');
            if (c > 0) {
                r.headers.put(lines[i].substring(0, c), lines[i].substring(c + 1));
            }
        }
        r.method = r.headers.remove("method");
        r.body = end < 0 ? "" : text.substring(end + 2);
        return r;
    }

    static String attr(String xml, String name) {
        for (Matcher m = ATTR.matcher(xml); m.find(); ) {
            if (m.group(1).equals(name)) {
                return unescape(m.group(2));
            }
        }
        return null;
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static KeyPair newRsaKeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    /** PKCS#1 DER of an RSA public key: SEQUENCE { INTEGER modulus, INTEGER exponent } (what RsaKeyParser reads). */
    static byte[] pkcs1(RSAPublicKey key) {
        return der(0x30, concat(der(2, key.getModulus().toByteArray()), der(2, key.getPublicExponent().toByteArray())));
    }

    private static byte[] der(int tag, byte[] content) {
        int n = content.length;
        byte[] len = n < 128 ? new byte[] {(byte) n} : n < 256 ? new byte[] {(byte) 0x81, (byte) n} : new byte[] {(byte) 0x82, (byte) (n >> 8), (byte) n};
        return concat(concat(new byte[] {(byte) tag}, len), content);
    }

    static PublicKey parsePkcs1(byte[] der) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(der);
        readHead(b, 0x30);
        BigInteger modulus = new BigInteger(readBytes(b));
        BigInteger exponent = new BigInteger(readBytes(b));
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
    }

    private static byte[] readBytes(ByteBuffer b) throws IOException {
        byte[] v = new byte[readHead(b, 2)];
        b.get(v);
        return v;
    }

    private static int readHead(ByteBuffer b, int tag) throws IOException {
        if (b.get() != tag) {
            throw new IOException("bad PKCS#1 key");
        }
        int n = b.get() & 0xff;
        if (n > 0x80) {
            int bytes = n & 0x7f;
            for (n = 0; bytes-- > 0; ) {
                n = n << 8 | b.get() & 0xff;
            }
        }
        return n;
    }

    static byte[] crypt(int mode, String transformation, Key key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        c.init(mode, key);
        return c.doFinal(data);
    }

    static byte[] deflate(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            bos.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return bos.toByteArray();
    }

    static byte[] inflate(byte[] data, int size) throws Exception {
        Inflater i = new Inflater();
        i.setInput(data);
        byte[] result = new byte[size];
        int n = i.inflate(result);
        i.end();
        if (n != size) {
            throw new IOException("zlib data gives " + n + " bytes, head says " + size);
        }
        return result;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
