// Stand-in for the app's cloud gateway (sign-in and content service) on 127.0.0.1; see the class comment.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's cloud gateway (ApiUrls.APPGW_HOST): a sign-in and content service on
 * 127.0.0.1 that answers from its own state: users and their sessions, the published app and
 * firmware versions (and their files), the feedback issue types, the feedbacks and terminals it
 * was sent, and the boot screens (with their images).
 * <p>Replies follow the gateway's envelope: {"code":0,"data":...}; the skin service answers
 * {"error_code":0,"error_info":{"data":[...]}}. Wrong password: code 3; unknown user: code 4 at
 * login (the login screen's "account not found"), 5 elsewhere; no valid session: code 2; wrong
 * verification code: code 4.
 * Point the app at it with the system property appgw.host=http://127.0.0.1:PORT (read when
 * ApiUrls loads). Start by hand: {@code java -cp target/classes:<org.json jar> standin.cloud.StandInCloud PORT}.
 */
public class StandInCloud implements Closeable {

    public static class Account {
        public final long id;
        public final String username;
        public volatile String password;
        /** the WeChat-style token of the last login, accepted as wechat_code */
        public volatile String token;
        public final JSONObject profile = new JSONObject();

        Account(long id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
        }
    }

    public final Map<String, Account> users = new ConcurrentHashMap<>();
    /** session id -> username */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** phone or email -> the last verification code sent to it */
    public final Map<String, String> vcodes = new ConcurrentHashMap<>();
    /** published versions, as the version check returns them */
    public final List<JSONObject> versions = new CopyOnWriteArrayList<>();
    /** language -> issue types (JSON objects {id, des}) */
    public final Map<String, List<JSONObject>> issueTypes = new ConcurrentHashMap<>();
    public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    public final List<JSONObject> mobiles = new CopyOnWriteArrayList<>();
    public final List<JSONObject> devices = new CopyOnWriteArrayList<>();
    public final List<JSONObject> bootScreens = new CopyOnWriteArrayList<>();
    /** when set, the skin service answers this error code (524290: no boot screen any more) */
    public volatile int skinErrorCode;
    /** path (after the host) -> file served by GET */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile long sessionTimeoutSeconds = 1800;
    /** how far the server's clock is ahead of this machine's (ms) */
    public volatile long clockOffset;
    /** requests seen, as "METHOD path" */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private HttpServer server;
    private long nextId = 1000;

    public synchronized Account addUser(String username, String password) {
        Account a = new Account(nextId++, username, password);
        users.put(username, a);
        return a;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException, JSONException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        requests.add(method + " " + path);
        String body = body(ex);
        final String user = "/account/api/v1/user";
        if (path.equals("/login")) {
            login(ex, form(body));
        } else if (path.equals("/logout")) {
            String s = session(ex);
            if (s != null) sessions.remove(s);
            reply(ex, 0, null);
        } else if (path.startsWith(user + "/userinfo/") && method.equals("GET")) {
            String name = URLDecoder.decode(path.substring((user + "/userinfo/").length()), "UTF-8");
            Account a = users.get(name);
            if (a == null || !name.equals(sessionUser(ex))) reply(ex, 2, null);
            else reply(ex, 0, a.profile);
        } else if (path.equals(user + "/userinfo/update")) {
            Account a = users.get(String.valueOf(sessionUser(ex)));
            if (a == null) {
                reply(ex, 2, null);
                return;
            }
            JSONObject in = new JSONObject(body);
            for (String k : new String[]{"status", "nickname", "avatar", "contact", "sex", "city", "region", "sign"}) {
                if (in.has(k)) a.profile.put(k, in.get(k));
            }
            reply(ex, 0, null);
        } else if (path.equals(user + "/vcode")) {
            JSONObject in = new JSONObject(body);
            vcodes.put(in.optString("phone", in.optString("email")), String.format("%06d", (int) (Math.random() * 1_000_000)));
            reply(ex, 0, null);
        } else if (path.equals(user + "/vcode/check")) {
            JSONObject in = new JSONObject(body);
            reply(ex, codeMatches(in) ? 0 : 4, null);
        } else if (path.startsWith(user + "/register/")) {
            JSONObject in = new JSONObject(body);
            String name = in.optString("username", in.optString("phone", in.optString("email")));
            if (users.containsKey(name)) reply(ex, 6, null);
            else if (!path.endsWith("/wechat") && !codeMatches(in)) reply(ex, 4, null);
            else {
                addUser(name, in.optString("password"));
                reply(ex, 0, null);
            }
        } else if (path.equals(user + "/pwd/reset")) {
            JSONObject in = new JSONObject(body);
            Account a = users.get(in.optString("username", in.optString("phone", in.optString("email"))));
            if (a == null) reply(ex, 5, null);
            else if (!codeMatches(in)) reply(ex, 4, null);
            else {
                a.password = in.optString("password");
                reply(ex, 0, null);
            }
        } else if (path.startsWith(user + "/del/name/")) {
            String name = URLDecoder.decode(path.substring((user + "/del/name/").length()), "UTF-8");
            if (!name.equals(sessionUser(ex))) reply(ex, 2, null);
            else {
                users.remove(name);
                sessions.values().removeIf(name::equals);
                reply(ex, 0, null);
            }
        } else if (path.equals("/iot/api/v1/version/check")) {
            JSONArray asked = new JSONObject(body).optJSONArray("data");
            JSONArray out = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                String model = asked.getJSONObject(i).optString("model");
                for (JSONObject v : versions) {
                    if (model.equals(v.optString("model"))) out.put(v);
                }
            }
            reply(ex, 0, out);
        } else if (path.equals("/iot/api/v2/feedback/list/types")) {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            List<JSONObject> types = issueTypes.getOrDefault(q.get("language"), Collections.emptyList());
            JSONObject data = new JSONObject();
            data.put("total", types.size());
            data.put("data", new JSONArray(types));
            reply(ex, 0, data);
        } else if (path.equals("/iot/api/v2/feedback/add")) {
            feedbacks.add(new JSONObject(body));
            reply(ex, 0, null);
        } else if (path.equals("/iot/api/v1/client/mobile/add")) {
            mobiles.add(new JSONObject(body));
            reply(ex, 0, null);
        } else if (path.equals("/iot/api/v1/dev/add")) {
            devices.add(new JSONObject(body));
            reply(ex, 0, null);
        } else if (path.equals("/res/api/v1/resskin/check")) {
            JSONObject out = new JSONObject();
            out.put("error_code", skinErrorCode);
            JSONObject info = new JSONObject();
            info.put("data", new JSONArray(bootScreens));
            out.put("error_info", info);
            send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && files.containsKey(path)) {
            send(ex, 200, "application/octet-stream", files.get(path));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private boolean codeMatches(JSONObject in) {
        String to = in.optString("phone", in.optString("email", in.optString("username")));
        String code = in.optString("verifyCode", in.optString("code"));
        return !code.isEmpty() && code.equals(vcodes.get(to));
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException, JSONException {
        Account a = users.get(String.valueOf(form.get("username")));
        if (a == null) {
            reply(ex, 4, null);
            return;
        }
        String wechat = form.get("wechat_code");
        boolean ok = wechat != null ? wechat.equals(a.token) : a.password.equals(form.get("password"));
        if (!ok) {
            reply(ex, 3, null);
            return;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, a.username);
        String token = UUID.randomUUID().toString();
        a.token = token;
        JSONObject data = new JSONObject();
        data.put("username", a.username);
        data.put("system_time", System.currentTimeMillis() + clockOffset);
        data.put("user_id", a.id);
        data.put("token", token);
        data.put("session", session);
        data.put("session_timeout", sessionTimeoutSeconds);
        data.put("roles", "user");
        data.put("tenant", "default");
        reply(ex, 0, data);
    }

    private String session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("JSESSIONID=")) return p.substring("JSESSIONID=".length());
        }
        return null;
    }

    private String sessionUser(HttpExchange ex) {
        String s = session(ex);
        return s == null ? null : sessions.get(s);
    }

    private static void reply(HttpExchange ex, int code, Object data) throws IOException, JSONException {
        JSONObject out = new JSONObject();
        out.put("code", code);
        if (data != null) out.put("data", data);
        send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) m.put(URLDecoder.decode(kv, "UTF-8"), "");
            else m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInCloud cloud = new StandInCloud();
        cloud.addUser("demo", "demo1234");
        System.out.println("stand-in cloud on " + cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
