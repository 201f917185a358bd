// Stand-in for the data of the merchant chat service (Baidu Bridge server side, not available): accounts,
// visitors, chat messages, left messages, files, site settings and the requests clients sent, in memory.
// Shared by the chat link (ChatServer, ChatSession) and the web host (WebHost).
package bridgestub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatStore {

    /** A merchant account; sign-in is only a name/password check. */
    public static class Account {
        public final String name, password;
        public final int imid, subid, siteid = 1;

        Account(String name, String password, int imid) {
            this.name = name;
            this.password = password;
            this.imid = imid;
            this.subid = imid;
        }
    }

    /** A web visitor; ids are above 2^32 as the app expects (ImidUtil.isOver32Bit). */
    public static class Visitor {
        public final long bid;
        public final int seq;
        public int siteid = 1;
        public String name, region = "北京", sessionId;
        /** What the web host lists: entry page, search word, pages seen, entry time (seconds), chat state and the member chatting. */
        public String url = "http://www.example.com/", fromWord = "", ip = "127.0.0.1";
        public int viewPages = 1, chatingStatus, inviteStatus, subId, visType = 1;
        public long enterTime = System.currentTimeMillis() / 1000;

        Visitor(long bid, int seq) {
            this.bid = bid;
            this.seq = seq;
            this.name = "访客" + seq;
            this.sessionId = "S" + bid;
        }
    }

    /** A message a visitor left on the site (留言); dispose 0 = pending, 1..6 = the ways the app marks it handled. */
    public static class LeftMessage {
        public final String id;
        public final long bid, time;
        public int siteid = 1, dispose;
        public String name, phone = "", email = "", region, url, content;

        LeftMessage(String id, Visitor v, long time, String content) {
            this.id = id;
            this.bid = v.bid;
            this.time = time;
            this.name = v.name;
            this.region = v.region;
            this.url = v.url;
            this.content = content;
        }
    }

    /** A chat text, either way: from a client to a visitor/friend, or from a visitor to a client. */
    public static class Msg {
        public final long from, to, time;
        public final String text;

        public Msg(long from, long to, long time, String text) {
            this.from = from;
            this.to = to;
            this.time = time;
            this.text = text;
        }

        @Override
        public String toString() {
            return from + " -> " + to + ": " + text;
        }
    }

    /** A request as a client sent it: first line, headers and body. */
    public static class Request {
        public String superCommand, version, type, method, body = "";
        public long seq;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        @Override
        public String toString() {
            return superCommand + " " + version + " " + type + " " + seq + " " + method + " " + headers + " " + body;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final Map<Long, Visitor> visitors = new LinkedHashMap<Long, Visitor>();
    public final List<Msg> messages = new ArrayList<Msg>();
    public final List<Request> received = new ArrayList<Request>();
    public final Map<String, LeftMessage> leftMessages = new LinkedHashMap<String, LeftMessage>();
    /** Files put through the web host's upload URLs (name -> bytes), served back by GET. */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** Feedback forms received (their parameters). */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** Site settings: sites (id -> url), welcome text, common words (group -> texts), anti-phishing rule, unsafe urls. */
    public final Map<Integer, String> sites = new LinkedHashMap<Integer, String>();
    public final Map<String, List<String>> commonWords = new LinkedHashMap<String, List<String>>();
    public final List<String> unsafeUrls = new ArrayList<String>();
    public String welcome = "您好，欢迎光临，请问有什么可以帮您？", urlRule = "https?://[^\\s]+";
    public boolean welcomeEnabled = true, statsAuthorized = true, forceUpdate;
    public int beginTalk = 1, inviteTalk = 1;
    /** Newest app version ("1.2.0"; null = every version is up to date), its file in {@link #files} and release notes. */
    public String latestVersion, updateFile = "bridge.apk", updateDetail = "";
    private long lastTime;
    private int leftCount;

    /** @param accounts "account:password" pairs */
    public ChatStore(String... accounts) {
        for (String pair : accounts) {
            int i = pair.indexOf(':');
            if (i <= 0) {
                throw new IllegalArgumentException("account:password expected, got " + pair);
            }
            String name = pair.substring(0, i);
            this.accounts.put(name, new Account(name, pair.substring(i + 1), 10001 + this.accounts.size()));
        }
        sites.put(1, "www.example.com");
        commonWords.put("常用语", new ArrayList<String>(Arrays.asList("您好，请问有什么可以帮您？", "请留下您的联系方式")));
    }

    /** A new visitor with these details (region, search word may be null to keep the defaults). */
    public synchronized Visitor addVisitor(String name, String region, String fromWord) {
        Visitor v = visitor(0);
        v.name = name != null ? name : v.name;
        v.region = region != null ? region : v.region;
        v.fromWord = fromWord != null ? fromWord : v.fromWord;
        return v;
    }

    /** A message left by this visitor (bid <= 0: a new visitor), pending, stamped now. */
    public synchronized LeftMessage addLeftMessage(long bid, String content) {
        LeftMessage m = new LeftMessage(String.valueOf(++leftCount), visitor(bid), nextTime(), content);
        leftMessages.put(m.id, m);
        return m;
    }

    /** The visitor with this id (a new one when unknown; bid <= 0 takes the next free id). */
    public synchronized Visitor visitor(long bid) {
        if (bid <= 0) {
            bid = 5000000001L + visitors.size();
        }
        Visitor v = visitors.get(bid);
        if (v == null) {
            v = new Visitor(bid, visitors.size() + 1);
            visitors.put(bid, v);
        }
        return v;
    }

    /** Milliseconds, distinct for each call (the app tells messages apart by their time). */
    public synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public synchronized void addMessage(Msg m) {
        messages.add(m);
        notifyAll();
    }

    public synchronized void record(Request r) {
        received.add(r);
        notifyAll();
    }

    /** Waits for the n-th (from 0) received request with this method, or null after the timeout. */
    public synchronized Request await(String method, int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            int seen = 0;
            for (Request r : received) {
                if (method.equals(r.method) && seen++ == n) {
                    return r;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }
}
