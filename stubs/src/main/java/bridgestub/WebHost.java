// Stand-in for the merchant app's web host (Baidu Bridge HTTP API and file store, not available): a JDK HttpServer
// on 127.0.0.1 answering the app's requests (?module=..&controller=..&action=.. in the query or a form body) as JSON,
// from the data of a ChatStore shared with the chat link; files put to upload URLs are kept in memory and served back.
package bridgestub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class WebHost implements Closeable {
    public final ChatStore store;
    final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> uploadTokens = new LinkedHashMap<String, String>();

    /** Starts serving on 127.0.0.1:port (0 = any free port). */
    public WebHost(ChatStore store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // a held web-im pick must not stop other requests
        http.start();
        log("listening on " + getUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Lines of the app's bridge_conf.txt that point its web requests here (ConfigWriter getWebServer / getWebPort). */
    public String getConfigText() {
        return "new_webserver=127.0.0.1\nnew_webport=" + getPort() + "\n";
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(method)) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            ChatStore.Request r = new ChatStore.Request();
            r.superCommand = "http";
            r.version = method;
            r.type = path;
            r.method = path.startsWith("/bcs/") ? "file" : path.endsWith("/urlquery") ? "urlquery" : p.get("action");
            r.headers.putAll(p);
            if (ex.getRequestHeaders().getFirst("Cookie") != null) {
                r.headers.put("cookie", ex.getRequestHeaders().getFirst("Cookie"));
            }
            r.body = "POST".equals(method) ? new String(body, StandardCharsets.UTF_8) : body.length + " bytes";
            log("<- " + method + " " + ex.getRequestURI());
            if (path.startsWith("/bcs/")) {
                file(ex, path.substring(5), p, body);
            } else {
                Object answer;
                synchronized (store) {
                    answer = answer(path, p);
                }
                byte[] json = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, json.length);
                ex.getResponseBody().write(json);
            }
            store.record(r);
        } catch (Exception e) {
            log("request failed: " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** PUT stores the file (token of its upload URL required), GET serves it back; both carry its md5 in Content-MD5. */
    private void file(HttpExchange ex, String name, Map<String, String> p, byte[] body) throws Exception {
        byte[] data;
        boolean put = "PUT".equals(ex.getRequestMethod()), allowed = p.get("token") != null && p.get("token").equals(uploadTokens.get(name));
        synchronized (store) {
            if (put && allowed) {
                store.files.put(name, body);
            }
            data = store.files.get(name);
        }
        if (data == null || put && !allowed) {
            ex.sendResponseHeaders(put ? 403 : 404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-MD5", md5(data));
        if (put) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("identifier", "28"); // what the app's apk DownLoad checks
        boolean range = ex.getRequestHeaders().getFirst("Range") != null;
        if (range) {
            ex.getResponseHeaders().set("Content-Range", "bytes 0-" + (data.length - 1) + "/" + data.length);
        }
        ex.sendResponseHeaders(range ? 206 : 200, data.length);
        ex.getResponseBody().write(data);
    }

    private Object answer(String path, Map<String, String> p) throws Exception {
        if (path.endsWith("/urlquery")) {
            String url = p.get("url") == null ? "" : p.get("url");
            int level = 0;
            for (String bad : store.unsafeUrls) {
                level = url.contains(bad) ? 3 : level;
            }
            return map("result", Arrays.asList(map("grand", level, "main", level, "sub", 0, "range", 0, "url", url)));
        }
        switch ((p.get("controller") + "/" + p.get("action")).toLowerCase(Locale.ROOT)) {
        case "visitor/data":
            return visitorList();
        case "visitor/getinfo":
            return visitorInfo(store.visitors.get(toLong(p.get("bid"))));
        case "visitor/talkauth":
            return ok(map("beginTalk", store.beginTalk, "inviteTalk", store.inviteTalk));
        case "visitor/cardinfo":
            return cardInfo(first(p, "bid", "bids", ""));
        case "reply/getautoreply":
            return ok(map("siteid", toLong(p.get("siteid")), "handleWelcome", store.welcomeEnabled ? "1" : "0", "welcomeMsg", store.welcome));
        case "reply/getreply":
            return ok(map("siteid", p.get("siteid"), "words", commonWords()));
        case "url/getrule":
            return ok(map("regular", Arrays.asList(store.urlRule)));
        case "message/getlist":
            return leftMessages(p);
        case "message/changestatus":
        case "mess/delete":
            ChatStore.LeftMessage m = store.leftMessages.get(p.get("messid"));
            if (m == null) {
                return map("status", 1, "statusInfo", "留言不存在");
            }
            if ("delete".equals(p.get("action"))) {
                store.leftMessages.remove(m.id);
            } else {
                m.dispose = (int) toLong(p.get("status"));
            }
            return map("status", 0);
        case "report/getsites":
            List<Object> sites = new ArrayList<Object>();
            for (Map.Entry<Integer, String> e : store.sites.entrySet()) {
                sites.add(map("siteId", e.getKey(), "url", e.getValue()));
            }
            return store.statsAuthorized ? ok(map("sites", sites)) : map("status", 101, "statusInfo", "没有权限");
        case "report/getreport":
            return store.statsAuthorized ? ok(report((int) toLong(first(p, "siteid")), (int) toLong(first(p, "reporttype"))))
                    : map("status", 101, "statusInfo", "没有权限");
        case "suggest/add":
            if (first(p, "content").trim().isEmpty()) {
                return map("status", 1, "statusInfo", "内容不能为空");
            }
            store.feedback.add(p);
            return map("status", 0);
        case "version/checkversion":
            return checkVersion(first(p, "version"), p.get("vcode"));
        case "filefront/uploadurl":
        case "fronturl/uploadurl":
            String token = "T" + store.nextTime();
            uploadTokens.put(p.get("file"), token);
            return map("status", "0", "data", map("url", getUrl() + "/bcs/" + p.get("file") + "?token=" + token, "token", token));
        case "filefront/downloadurl":
        case "fronturl/downloadurl":
            return store.files.containsKey(p.get("file")) ? map("status", "0", "data", map("url", getUrl() + "/bcs/" + p.get("file")))
                    : map("status", "1", "statusInfo", "文件不存在");
        default:
            return map("status", 404, "statusInfo", "unknown request " + p.get("controller") + "/" + p.get("action"));
        }
    }

    private Object visitorList() {
        List<Object> info = new ArrayList<Object>();
        for (ChatStore.Visitor v : store.visitors.values()) {
            info.add(map("bid", String.valueOf(v.bid), "chating_status", v.chatingStatus, "enter_time", v.enterTime, "invite_status", v.inviteStatus,
                    "ip_prov", v.region, "siteid", v.siteid, "sub_id", v.subId, "in_url", v.url, "from_word", v.fromWord,
                    "time_before_invite_again", 0, "view_pages", v.viewPages, "vis_type", v.visType, "cardName", v.name));
        }
        return map("status", "0", "data", map("visitor_count", info.size(), "info", info.subList(0, Math.min(200, info.size()))));
    }

    private Object visitorInfo(ChatStore.Visitor v) {
        if (v == null) {
            return map("status", 1, "statusInfo", "访客不存在");
        }
        int chats = 0;
        for (ChatStore.Msg m : store.messages) {
            chats += m.from == v.bid ? 1 : 0;
        }
        String[] values = {"bid", String.valueOf(v.bid), "lvp", String.valueOf(v.viewPages), "time", String.valueOf(v.enterTime), "fromurl", v.url,
                "fword", v.fromWord, "sword", v.fromWord, "lc", String.valueOf(chats), "ip", v.ip};
        List<Object> data = new ArrayList<Object>();
        for (int i = 0; i < values.length; i += 2) {
            data.add(map("id", values[i], "label", values[i], "value", values[i + 1]));
        }
        return map("status", 0, "data", data);
    }

    private Object cardInfo(String bids) {
        List<Object> cards = new ArrayList<Object>();
        for (String bid : bids.split(",")) {
            ChatStore.Visitor v = store.visitors.get(toLong(bid.trim()));
            if (v != null) {
                cards.add(map("id", String.valueOf(v.seq), "bid", String.valueOf(v.bid), "siteid", String.valueOf(v.siteid), "name", v.name));
            }
        }
        return map("status", 0, "data", cards);
    }

    private List<Object> commonWords() {
        List<Object> groups = new ArrayList<Object>();
        for (Map.Entry<String, List<String>> e : store.commonWords.entrySet()) {
            List<Object> child = new ArrayList<Object>();
            for (String text : e.getValue()) {
                child.add(map("title", text));
            }
            groups.add(map("title", e.getKey(), "child", child));
        }
        return groups;
    }

    /** Left messages, newest first: dispose (-1 = all), page (from 0) and size, begin/end times, siteids (none or -1 = all). */
    private Object leftMessages(Map<String, String> p) throws Exception {
        if (p.get("data") != null) { // the request entity as JSON instead of single parameters
            Map<?, ?> e = gson.fromJson(p.get("data"), Map.class);
            Map<?, ?> page = (Map<?, ?>) e.get("pageInfo"), time = (Map<?, ?>) e.get("timeSave");
            String sites = String.valueOf(e.get("siteIds")).replaceAll("[\\[\\] ]|\\.0", "");
            p.put("dispose", String.valueOf(e.get("dispose")).replace(".0", ""));
            p.put("page", page == null ? "0" : String.valueOf(page.get("page")).replace(".0", ""));
            p.put("size", page == null ? "40" : String.valueOf(page.get("size")).replace(".0", ""));
            p.put("begin", time == null ? null : (String) time.get("begin"));
            p.put("end", time == null ? null : (String) time.get("end"));
            p.put("siteids", sites);
        }
        int dispose = p.get("dispose") == null ? -1 : (int) toLong(p.get("dispose"));
        int page = (int) toLong(p.get("page")), size = p.get("size") == null ? 40 : (int) toLong(p.get("size"));
        long begin = p.get("begin") == null ? 0 : parse(p.get("begin")), end = p.get("end") == null ? Long.MAX_VALUE : parse(p.get("end")) + 999;
        Set<String> siteIds = new HashSet<String>(Arrays.asList(first(p, "siteids", "siteid").split(",")));
        boolean allSites = siteIds.contains("") || siteIds.contains("-1");
        List<ChatStore.LeftMessage> found = new ArrayList<ChatStore.LeftMessage>();
        for (ChatStore.LeftMessage m : store.leftMessages.values()) {
            if ((dispose == -1 || m.dispose == dispose) && m.time >= begin && m.time <= end && (allSites || siteIds.contains(String.valueOf(m.siteid)))) {
                found.add(0, m);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            ChatStore.LeftMessage m = found.get(i);
            list.add(map("msgId", m.id, "dispose", String.valueOf(m.dispose), "disposeName", "", "userId", "", "subUserId", "",
                    "siteId", String.valueOf(m.siteid), "url", m.url, "visitorName", m.name, "visitorPhone", m.phone, "visitorEmail", m.email,
                    "visitorInfo", "", "visitorAddress", m.region, "timeSave", format(m.time), "content", m.content));
        }
        return map("status", 0, "siteids", siteIdList(), "data", map("msgList", list, "isMore", found.size() > (page + 1) * size ? 1 : 0));
    }

    private String siteIdList() {
        StringBuilder sb = new StringBuilder();
        for (Integer id : store.sites.keySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(id);
        }
        return sb.toString();
    }

    /** Statistics of a site over reportType 2 = today, 1 = yesterday, 0 = the last 7 days, from the visitors, chats and left messages held. */
    private Object report(int siteId, int reportType) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long day = 86400000L, midnight = c.getTimeInMillis();
        long from = reportType == 1 ? midnight - day : reportType == 0 ? midnight - 6 * day : midnight, to = reportType == 1 ? midnight : Long.MAX_VALUE;
        List<ChatStore.Visitor> seen = new ArrayList<ChatStore.Visitor>();
        int pv = 0;
        for (ChatStore.Visitor v : store.visitors.values()) {
            if (v.siteid == siteId && v.enterTime * 1000 >= from && v.enterTime * 1000 < to) {
                seen.add(v);
                pv += v.viewPages;
            }
        }
        Set<Long> chatted = new HashSet<Long>();
        for (ChatStore.Msg m : store.messages) {
            for (long id : new long[] {m.from, m.to}) {
                ChatStore.Visitor v = store.visitors.get(id);
                if (v != null && v.siteid == siteId && m.time >= from && m.time < to) {
                    chatted.add(id);
                }
            }
        }
        int books = 0;
        for (ChatStore.LeftMessage m : store.leftMessages.values()) {
            books += m.siteid == siteId && m.time >= from && m.time < to ? 1 : 0;
        }
        return map("pvCount", String.valueOf(pv), "uvCount", String.valueOf(seen.size()), "chatCount", String.valueOf(chatted.size()),
                "bookCount", String.valueOf(books), "areaDetail", shares(seen, v -> v.region), "keyWordDetail", shares(seen, v -> v.fromWord));
    }

    private static List<Object> shares(List<ChatStore.Visitor> visitors, Function<ChatStore.Visitor, String> key) {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int total = 0;
        for (ChatStore.Visitor v : visitors) {
            String k = key.apply(v);
            if (k != null && !k.isEmpty()) {
                counts.put(k, counts.containsKey(k) ? counts.get(k) + 1 : 1);
                total++;
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            list.add(map("name", e.getKey(), "percent", String.format(Locale.ROOT, "%.1f", 100.0 * e.getValue() / total)));
        }
        return list;
    }

    /** The app sends its version with ',' for '.', and vcode = md5 of that text. */
    private Object checkVersion(String version, String vcode) throws Exception {
        if (!md5(version.getBytes(StandardCharsets.UTF_8)).equals(vcode)) {
            return map("status", 1, "statusInfo", "版本校验失败");
        }
        String current = version.replace(',', '.');
        boolean newer = store.latestVersion != null && compareVersions(store.latestVersion, current) > 0;
        return map("status", 0, "data", map("version", newer ? store.latestVersion : current, "update", newer ? 1 : 0,
                "forceUpdate", newer && store.forceUpdate ? 1 : 0, "url", newer ? getUrl() + "/bcs/" + store.updateFile : "",
                "detail", newer ? store.updateDetail : ""));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[.,]"), y = b.split("[.,]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? toLong(x[i]) : 0) - (i < y.length ? toLong(y[i]) : 0);
            if (d != 0) {
                return d > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static Map<String, Object> ok(Object data) {
        return map("status", 0, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The first of these parameters that is present, else "". */
    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) != null) {
                return p.get(k);
            }
        }
        return "";
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long parse(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    /** Query or form text into p; keys trimmed and lower-cased (the app sends "siteid"/"siteId", "device_type "). */
    private static void parseForm(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8").trim().toLowerCase(Locale.ROOT);
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void log(String s) {
        System.out.println("[web-host] " + s);
    }
}
