// Stand-in for the Baidu Bridge web-IM server that the visitor chat SDK (com.baidu.rigel) talks to (not available):
// the SDK's paths (preEnter, Enter.php JSONP, welcome, bridgeinit, pick long-poll, Refresh.php, commute, scenemsg,
// msgack, sendfilestatus, logout, corporation, csnickname, v3/statlog/stat.gif, native/chat_face.zip, the leave page) on the web
// host's HttpServer; im/ upload/download URLs and the files are the web host's. A visitor who enters is a ChatStore
// visitor pushed to the signed-in merchant over the chat link; commute texts go to the merchant as tmsg_request,
// and the merchant's tmsg_request / task_begin for that visitor come back through the visitor's pick.
package bridgestub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebIm {
    private static final Pattern TEXT = Pattern.compile("<text\\b[^>]*?\\bc=\"([^\"]*)\"");
    /** A 1x1 PNG: each placeholder face of the emoji zip. */
    private static final byte[] FACE = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4f4bhPwAHZALLB0SopwAAAABJRU5ErkJggg==");
    private static final String[] PATHS = {"/preEnter", "/Enter.php", "/welcome", "/bridgeinit", "/pick", "/Refresh.php", "/commute",
            "/scenemsg", "/msgack", "/sendfilestatus", "/logout", "/corporation", "/csnickname", "/v3/statlog/", "/native/", "/leave"};

    private final ChatServer server;
    private final WebHost web;
    private final ChatStore store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Per visitor: index in store.received up to which the chat link's requests were looked at, and picks answered. */
    private final Map<Long, Integer> cursors = new HashMap<Long, Integer>(), picks = new HashMap<Long, Integer>();
    /** How long a pick waits for an event before answering with none. */
    public volatile long pickHoldMs = 25000;

    WebIm(ChatServer server, WebHost web) {
        this.server = server;
        this.web = web;
        this.store = server.store;
        for (String path : PATHS) {
            web.http.createContext(path, this::handle);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", ""), method = ex.getRequestMethod();
            String name = path.substring(path.lastIndexOf('/') + 1), body = new String(readAll(ex), StandardCharsets.UTF_8);
            Map<String, String> p = new LinkedHashMap<String, String>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                put(p, pair, true);
            }
            for (String pair : "POST".equals(method) ? body.split("&(?=[A-Za-z_]+=)") : new String[0]) {
                put(p, pair, false); // the SDK does not url-encode its form values (raw XML in "body")
            }
            ChatStore.Request r = new ChatStore.Request();
            r.superCommand = "http";
            r.version = method;
            r.type = "/" + path;
            r.method = name;
            r.headers.putAll(p);
            r.body = body;
            WebHost.log("<- " + method + " " + ex.getRequestURI());
            byte[] out = "chat_face.zip".equals(name) ? faces()
                    : ("leave".equals(name) ? leave(method, p) : answer(name, p)).getBytes(StandardCharsets.UTF_8);
            store.record(r);
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".zip") ? "application/zip"
                    : "leave".equals(name) ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            WebHost.log("web-im request failed: " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String answer(String name, Map<String, String> p) throws Exception {
        if ("pick".equals(name)) {
            return pick(store.visitor(WebHost.toLong(p.get("imuss"))));
        }
        ChatStore.Account a = merchant();
        String bid = p.containsKey("imuss") ? p.get("imuss") : p.get("bid");
        synchronized (store) {
            switch (name) {
            case "preEnter":
                return json("status", 1, "isOnline", a == null ? 0 : 1, "username", a == null ? "" : a.name,
                        "messUrl", web.getUrl() + "/leave?siteid=" + p.get("siteid"), "robot", 0, "expand", "");
            case "Enter.php":
                ChatStore.Visitor v = store.visitor(WebHost.toLong(bid)); // unknown or empty bid: a new visitor
                v.siteid = (int) WebHost.toLong(p.get("siteid")); // on the site the SDK names
                cursors.put(v.bid, store.received.size());
                server.pushVisitorEnter(v.bid);
                List<Object> users = new ArrayList<Object>();
                if (a != null) {
                    users.add(map("subid", String.valueOf(a.subid), "groupid", String.valueOf(a.siteid), "subname", a.name));
                }
                return "BridgeRcv.handleEnter(" + json("bid", String.valueOf(v.bid), "from", v.region, "auth", "",
                        "group", users.isEmpty() ? new ArrayList<Object>() : Arrays.asList(map("user", users))) + ");";
            case "welcome":
                return json("result", "ok", "content", map("session", store.visitor(WebHost.toLong(bid)).sessionId, "imuss", bid, "keep", 300));
            case "bridgeinit":
                if (a == null) {
                    return json("result", "wait", "content", map("tid", "0", "autoResponse", Arrays.asList(map(), map("c", ""))));
                }
                server.pushAssignTask(WebHost.toLong(bid));
                return json("result", "ok", "content", map("subid", String.valueOf(a.subid), "tid", String.valueOf(a.siteid)));
            case "commute":
                StringBuilder text = new StringBuilder();
                for (Matcher m = TEXT.matcher(p.get("body")); m.find(); ) {
                    text.append(ChatSession.unescape(m.group(1)));
                }
                server.pushVisitorMsg(WebHost.toLong(bid), text.toString(), p.get("body"));
                return json("result", "ok");
            case "Refresh.php":
                return "BridgeRcv.handleRefresh(" + json("result", "ok") + ");";
            case "scenemsg":
                return json("status", 0);
            case "corporation":
                String site = store.sites.get((int) WebHost.toLong(p.get("siteid")));
                return json("name", site == null ? "" : site, "tel", "");
            case "csnickname":
                for (ChatStore.Account b : store.accounts.values()) {
                    if (String.valueOf(b.subid).equals(p.get("subid"))) {
                        return json("nickname", b.name);
                    }
                }
                return json("nickname", "");
            default: // msgack, sendfilestatus, logout, stat.gif
                return json("result", "ok");
            }
        }
    }

    /**
     * The leave-message page (preEnter's messUrl, shown in the SDK's web view): a form of name, phone and content; a POST with
     * content keeps a left message of a new visitor on the page's site, one without shows the form again with its error.
     */
    private String leave(String method, Map<String, String> p) throws Exception {
        String siteid = p.containsKey("siteid") ? p.get("siteid") : "", error = "";
        String head = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>留言</title></head><body>", end = "</body></html>";
        Map<String, String> form = new HashMap<String, String>();
        for (String k : new String[] {"name", "phone", "content"}) {
            form.put(k, URLDecoder.decode(p.containsKey(k) ? p.get(k) : "", "UTF-8")); // a browser's form is url-encoded
        }
        if ("POST".equals(method)) {
            if (form.get("content").trim().isEmpty()) {
                error = "<p class=\"error\">请填写留言内容</p>";
            } else {
                synchronized (store) {
                    ChatStore.LeftMessage m = store.addLeftMessage(0, form.get("content"));
                    m.siteid = store.visitor(m.bid).siteid = (int) WebHost.toLong(siteid);
                    m.name = form.get("name").isEmpty() ? m.name : form.get("name");
                    m.phone = form.get("phone");
                }
                return head + "<p>留言成功，我们会尽快与您联系。</p>" + end;
            }
        }
        return head + error + "<form method=\"post\" action=\"leave?siteid=" + ChatSession.escape(siteid) + "\"><p>姓名 <input name=\"name\" value=\""
                + ChatSession.escape(form.get("name")) + "\"></p><p>电话 <input name=\"phone\" value=\"" + ChatSession.escape(form.get("phone"))
                + "\"></p><p>留言 <textarea name=\"content\">" + ChatSession.escape(form.get("content"))
                + "</textarea></p><p><input type=\"submit\" value=\"提交\"></p></form>" + end;
    }

    /** Long poll: the chat link's texts to this visitor (tmsg_request, with their XML) and task_begin, as pick commands. */
    private String pick(ChatStore.Visitor v) throws InterruptedException {
        synchronized (store) {
            long end = System.currentTimeMillis() + pickHoldMs;
            List<Object> cmds = new ArrayList<Object>();
            for (long left = pickHoldMs; cmds.isEmpty() && left > 0; left = end - System.currentTimeMillis()) {
                int from = cursors.containsKey(v.bid) ? cursors.get(v.bid) : store.received.size();
                for (ChatStore.Request r : store.received.subList(from, store.received.size())) {
                    ChatStore.Account a = merchant();
                    String sub = a == null ? "0" : String.valueOf(a.subid), tid = a == null ? "0" : String.valueOf(a.siteid);
                    if (r.method != null && r.method.matches("t?msg_request") && String.valueOf(v.bid).equals(r.headers.get("to"))) {
                        cmds.add(map("cmd", "message", "from", r.headers.get("from"), "subid", sub, "tid", tid,
                                "time", String.valueOf(store.nextTime()), "msg", r.body));
                    } else if ("task_begin".equals(r.method) && String.valueOf(v.bid).equals(ChatSession.attr(r.body, "bid"))) {
                        cmds.add(map("cmd", "taskbeginnotify", "from", a == null ? "" : String.valueOf(a.imid), "subid", sub, "tid", tid,
                                "time", String.valueOf(store.nextTime())));
                    }
                }
                cursors.put(v.bid, store.received.size());
                if (cmds.isEmpty()) {
                    store.wait(left);
                }
            }
            int n = picks.containsKey(v.bid) ? picks.get(v.bid) + 1 : 1;
            picks.put(v.bid, n);
            return json("result", "ok", "content", map("ack", n + "," + n, "cmds", cmds));
        }
    }

    /** The signed-in merchant (first client past login_ready), or null: the agent is offline. */
    private ChatStore.Account merchant() {
        for (ChatSession s : server.sessions) {
            if (s.ready && s.account != null) {
                return s.account;
            }
        }
        return null;
    }

    /** The emoji zip the SDK's OfflineSmileyParser unpacks: face_01.png .. face_60.png (R.array.default_smiley_ids). */
    private static byte[] faces() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            for (int i = 1; i <= 60; i++) {
                zip.putNextEntry(new ZipEntry(String.format("face_%02d.png", i)));
                zip.write(FACE);
                zip.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    private static void put(Map<String, String> p, String pair, boolean decode) {
        int i = pair.indexOf('=');
        String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
        try {
            v = decode ? URLDecoder.decode(v, "UTF-8") : v;
        } catch (Exception e) {
            // not encoded after all: keep it raw
        }
        p.put(k.trim().toLowerCase(Locale.ROOT), v);
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private String json(Object... kv) {
        return gson.toJson(map(kv));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
