// Stand-in for a dash camera on Wi-Fi: one HTTP server on 127.0.0.1 that answers from its own (see the class comment).
package standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for a dash camera on Wi-Fi: one HTTP server on 127.0.0.1 that answers from its own
 * state (a folder of media files, record on/off, settings values).
 * <ul>
 * <li>"/app/..." : the JSON command set of the type-10 cameras ({"result":code,"info":...}); its
 * thumbnails made from the file itself (a video's first frame, a photo scaled, by ffmpeg), its
 * Wi-Fi name/password (setwifi), restoring its factory settings (reset).</li>
 * <li>any other GET path: the file of that path under the media folder, with Range support
 * (downloads, thumbnails, the W18/V316 device description files).</li>
 * <li>a TCP "mail" socket (its port is reported by getmediainfo) that pushes one JSON object
 * {"msgid":..,"info":{..}} to every connected client when record, mic or files change.</li>
 * </ul>
 * Other camera protocols are added with {@link #route(String, HttpHandler)}.
 * Start by hand: {@code java -cp target/classes:<org.json jar> standin.camera.StandInCamera PORT MEDIA_DIR}.
 */
public class StandInCamera implements Closeable {

    /** One camera setting: its value and the values/labels it can take. */
    public static class Setting {
        public int value;
        public final int[] values;
        public final String[] labels;

        public Setting(int value, int[] values, String[] labels) {
            this.value = value;
            this.values = values;
            this.labels = labels;
        }
    }

    public final File mediaDir;
    public volatile boolean recording;
    public volatile int battery = 100;
    public volatile boolean charging = true;
    public volatile int currentCamera;
    public volatile int cameraCount = 2;
    public volatile String uiMode = "";
    public volatile String systemTime = "";
    public volatile String timeZone = "";
    /** SD card size in MiB. */
    public volatile long sdTotalMiB = 32768;
    public volatile long recordStartMillis;
    /** set by close: pending pushes to the phone give up */
    public volatile boolean closed;
    public final String uuid = "STANDIN-0001";
    public volatile String wifiSsid = "STANDIN_CAM";
    public volatile String wifiPassword = "12345678";
    /** Times the Wi-Fi restarted (wifireboot), taking the name and password set. */
    public volatile int wifiRestarts;
    public final Map<String, Setting> settings = new LinkedHashMap<>();

    /**
     * For a family whose thumbnails have their own paths: the media path a requested (missing)
     * path is the thumbnail of, or null; such a request gets the thumbnail made of that file.
     */
    public volatile java.util.function.UnaryOperator<String> thumbnailOf;

    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    private HttpServer server;
    private ServerSocket mailServer;
    private final List<Socket> mailClients = new CopyOnWriteArrayList<>();

    public StandInCamera(File mediaDir) {
        this.mediaDir = mediaDir;
        settings.put("rec_split_duration", new Setting(60, new int[]{60, 120, 180}, new String[]{"1 min", "2 min", "3 min"}));
        settings.put("mic", new Setting(1, new int[]{0, 1}, new String[]{"off", "on"}));
        settings.put("osd", new Setting(1, new int[]{0, 1}, new String[]{"off", "on"}));
        settings.put("speaker", new Setting(2, new int[]{0, 1, 2, 3}, new String[]{"off", "low", "middle", "high"}));
        settings.put("gsr_sensitivity", new Setting(1, new int[]{0, 1, 2, 3}, new String[]{"off", "low", "middle", "high"}));
        settings.put("wdr", new Setting(0, new int[]{0, 1}, new String[]{"off", "on"}));
        settings.put("rec_resolution", new Setting(0, new int[]{0, 1}, new String[]{"1080P", "720P"}));
        for (Map.Entry<String, Setting> e : settings.entrySet()) {
            factory.put(e.getKey(), e.getValue().value);
        }
        route("/app/", this::handleApp);
    }

    private final Map<String, Integer> factory = new LinkedHashMap<>();

    /** Serves requests whose path starts with prefix (checked before the built-in routes). */
    public synchronized void route(String prefix, HttpHandler handler) {
        Map<String, HttpHandler> copy = new LinkedHashMap<>();
        copy.put(prefix, handler);
        copy.putAll(routes);
        routes.clear();
        routes.putAll(copy);
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                dispatch(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        mailServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (mailServer != null && !mailServer.isClosed()) {
                try {
                    mailClients.add(mailServer.accept());
                } catch (IOException e) {
                    break;
                }
            }
        }, "standin-mail");
        accept.setDaemon(true);
        accept.start();
        return port();
    }

    public int mailPort() {
        return mailServer.getLocalPort();
    }

    /** Pushes {"msgid":msgid,"info":info} to every mail client. */
    public void mail(String msgid, JSONObject info) {
        byte[] bytes;
        try {
            bytes = new JSONObject().put("msgid", msgid).put("info", info).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return;
        }
        for (Socket client : mailClients) {
            try {
                client.getOutputStream().write(bytes);
                client.getOutputStream().flush();
            } catch (IOException e) {
                mailClients.remove(client);
            }
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        closed = true;
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (mailServer != null) {
            try {
                mailServer.close();
            } catch (IOException ignored) {
            }
            for (Socket client : mailClients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            mailClients.clear();
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        HttpHandler handler = null;
        synchronized (this) {
            for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    break;
                }
            }
        }
        if (handler != null) {
            handler.handle(exchange);
        } else {
            serveFile(exchange, URLDecoder.decode(path, "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- type-10 JSON commands

    private void handleApp(HttpExchange exchange) throws IOException {
        String cmd = exchange.getRequestURI().getRawPath().substring("/app/".length());
        Map<String, String> q = query(exchange);
        if ("getthumbnail".equals(cmd)) {
            serveThumbnail(exchange, q.get("file"));
            return;
        }
        Object info;
        int result = 0;
        try {
            switch (cmd) {
                case "getdeviceattr":
                    info = new JSONObject().put("uuid", uuid).put("softver", "SI-1.0").put("hwver", "SI-HW1")
                            .put("ssid", wifiSsid).put("bssid", "02:00:00:00:00:01")
                            .put("camnum", cameraCount).put("curcamid", currentCamera);
                    break;
                case "getproductinfo":
                    info = new JSONObject().put("model", "SI-CAM").put("company", "standin").put("sp", "standin").put("soc", "standin");
                    break;
                case "capability":
                    info = new JSONObject().put("value", "10");
                    break;
                case "getmediainfo":
                    info = new JSONObject().put("rtsp", "rtsp://127.0.0.1:554/live").put("transport", "tcp").put("port", mailPort());
                    break;
                case "getbatteryinfo":
                    info = new JSONObject().put("capacity", battery).put("charge", charging ? 1 : 0);
                    break;
                case "getsdinfo": {
                    long usedMiB = usedBytes(mediaDir) / (1024 * 1024);
                    info = new JSONObject().put("status", mediaDir.isDirectory() ? 0 : 1)
                            .put("total", sdTotalMiB).put("free", Math.max(0, sdTotalMiB - usedMiB));
                    break;
                }
                case "getparamvalue":
                    info = paramValue(q.get("param"));
                    if (info == null) {
                        result = -1;
                    }
                    break;
                case "getparamitems":
                    info = paramItems();
                    break;
                case "setparamvalue":
                    result = setParam(q.get("param"), q.get("value")) ? 0 : -1;
                    info = result == 0 ? "set success" : "unknown param";
                    break;
                case "getfilelist":
                    info = fileList(q.get("folder"), intOf(q.get("start"), 0), intOf(q.get("end"), Integer.MAX_VALUE - 1));
                    break;
                case "deletefile": {
                    File f = mediaFile(q.get("file"));
                    result = f != null && f.isFile() && f.delete() ? 0 : -1;
                    info = result == 0 ? "delete success" : "no such file";
                    if (result == 0) {
                        mail("file_del", new JSONObject().put("name", q.get("file")));
                    }
                    break;
                }
                case "snapshot": {
                    File photo = takePhoto();
                    info = new JSONObject().put("name", "/" + relative(photo));
                    break;
                }
                case "sdformat":
                    format(mediaDir);
                    info = "format success";
                    break;
                case "setsystime":
                    systemTime = String.valueOf(q.get("date"));
                    info = "set success";
                    break;
                case "settimezone":
                    timeZone = String.valueOf(q.get("timezone"));
                    info = "set success";
                    break;
                case "setwifi": {
                    String ssid = q.get("wifissid");
                    String pwd = q.get("wifipwd");
                    // a name of 1 to 32 bytes, a WPA password of 8 to 63
                    result = ssid != null && !ssid.isEmpty() && ssid.getBytes(StandardCharsets.UTF_8).length <= 32
                            || pwd != null && pwd.length() >= 8 && pwd.length() <= 63 ? 0 : -1;
                    if (result == 0) {
                        wifiSsid = ssid != null ? ssid : wifiSsid;
                        wifiPassword = pwd != null ? pwd : wifiPassword;
                    }
                    info = result == 0 ? "set success" : "invalid wifi";
                    break;
                }
                case "wifireboot":
                    wifiRestarts++;
                    info = "set success";
                    break;
                case "reset":
                    synchronized (settings) {
                        for (Map.Entry<String, Integer> e : factory.entrySet()) {
                            settings.get(e.getKey()).value = e.getValue();
                        }
                    }
                    info = "set success";
                    break;
                case "setting":
                case "playback":
                    uiMode = cmd + ":" + q.get("param");
                    info = "set success";
                    break;
                default:
                    sendJson(exchange, 404, new JSONObject().put("result", -1).put("info", "unknown command " + cmd));
                    return;
            }
            JSONObject body = new JSONObject().put("result", result);
            if (info != null) {
                body.put("info", info);
            }
            sendJson(exchange, 200, body);
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object paramValue(String name) throws JSONException {
        if ("all".equals(name)) {
            JSONArray all = new JSONArray();
            all.put(new JSONObject().put("name", "rec").put("value", recording ? 1 : 0));
            synchronized (settings) {
                for (Map.Entry<String, Setting> e : settings.entrySet()) {
                    all.put(new JSONObject().put("name", e.getKey()).put("value", e.getValue().value));
                }
            }
            return all;
        }
        if ("rec".equals(name)) {
            return new JSONObject().put("value", recording ? 1 : 0);
        }
        Setting s;
        synchronized (settings) {
            s = settings.get(name);
        }
        return s == null ? null : new JSONObject().put("value", s.value);
    }

    private JSONArray paramItems() throws JSONException {
        JSONArray items = new JSONArray();
        synchronized (settings) {
            for (Map.Entry<String, Setting> e : settings.entrySet()) {
                JSONArray index = new JSONArray();
                for (int v : e.getValue().values) {
                    index.put(v);
                }
                items.put(new JSONObject().put("name", e.getKey()).put("index", index)
                        .put("items", new JSONArray(Arrays.asList(e.getValue().labels))));
            }
        }
        return items;
    }

    /** rec and switchcam change the camera state; other names must be a known setting and value. */
    private boolean setParam(String name, String value) {
        Integer v = value == null ? null : intOf(value, Integer.MIN_VALUE);
        if (name == null || v == null || v == Integer.MIN_VALUE) {
            return false;
        }
        if ("rec".equals(name)) {
            if (v != 0 && v != 1) {
                return false;
            }
            if (v == 1 && !recording) {
                recordStartMillis = System.currentTimeMillis();
            }
            recording = v == 1;
            mail("rec", valueInfo(v));
            return true;
        }
        if ("switchcam".equals(name)) {
            if (v < 0 || v >= cameraCount) {
                return false;
            }
            currentCamera = v;
            return true;
        }
        synchronized (settings) {
            Setting s = settings.get(name);
            if (s == null) {
                return false;
            }
            for (int allowed : s.values) {
                if (allowed == v) {
                    s.value = v;
                    if ("mic".equals(name)) {
                        mail("mic", valueInfo(v));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Files of one folder (or of every folder when folder is null), newest first, in [start,end]. */
    private JSONArray fileList(String folder, int start, int end) throws JSONException, IOException {
        JSONArray folders = new JSONArray();
        File[] dirs = folder != null ? new File[]{new File(mediaDir, folder)} : mediaDir.listFiles(File::isDirectory);
        if (dirs == null) {
            return folders;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        for (File dir : dirs) {
            File[] files = dir.listFiles(f -> f.isFile() && isMedia(f.getName()));
            List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
            list.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            JSONArray page = new JSONArray();
            for (int i = Math.max(0, start); i < list.size() && i <= end; i++) {
                File f = list.get(i);
                page.put(new JSONObject().put("name", "/" + relative(f))
                        .put("createtimestr", fmt.format(new Date(f.lastModified())))
                        .put("size", (f.length() + 1023) / 1024)
                        .put("type", isVideo(f.getName()) ? 2 : 1));
            }
            folders.put(new JSONObject().put("folder", dir.getName()).put("count", list.size()).put("files", page));
        }
        return folders;
    }

    private File takePhoto() throws IOException {
        File dir = new File(mediaDir, "photo");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "_" + (System.nanoTime() % 1000) + ".jpg";
        File photo = new File(dir, name);
        try (OutputStream out = new FileOutputStream(photo)) {
            // a JPEG start/end marker around a body of this camera's state
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
            byte[] body = ("cam" + currentCamera + " rec" + recording + " " + name).getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < 4096 / body.length + 1; i++) {
                out.write(body);
            }
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        }
        return photo;
    }

    /**
     * Thumbnail of a media file: its sibling NAME.thm or NAME.jpg, else one made from the file
     * (a video's first frame, a photo scaled, 320 wide JPEG by ffmpeg); 404 when there is no such file.
     */
    private void serveThumbnail(HttpExchange exchange, String file) throws IOException {
        File media = mediaFile(file);
        if (media != null && media.isFile()) {
            String base = media.getName().replaceFirst("\\.[^.]*$", "");
            for (File thumb : new File[]{new File(media.getParentFile(), base + ".thm"), new File(media.getParentFile(), base + ".jpg")}) {
                if (thumb.isFile() && !thumb.equals(media)) {
                    serveFile(exchange, "/" + relative(thumb));
                    return;
                }
            }
            byte[] made = makeThumbnail(media);
            if (made != null) {
                send(exchange, 200, "image/jpeg", made);
                return;
            }
        }
        send(exchange, 404, "text/plain", "no thumbnail".getBytes(StandardCharsets.UTF_8));
    }

    /** The JPEG thumbnail ffmpeg makes of a media file, or null when it can't. */
    private static byte[] makeThumbnail(File media) throws IOException {
        File out = File.createTempFile("standin-thumb", ".jpg");
        try {
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", media.getPath(), "-frames:v", "1",
                    "-vf", "scale=320:-2", "-f", "image2", "-c:v", "mjpeg", out.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0 || out.length() == 0) {
                return null;
            }
            return java.nio.file.Files.readAllBytes(out.toPath());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            out.delete();
        }
    }

    // ---------------------------------------------------------------- files

    /** GET of a file under the media folder; "Range: bytes=a-b" and "bytes=-n" give 206. */
    public void serveFile(HttpExchange exchange, String path) throws IOException {
        File f = mediaFile(path);
        String of = f == null || f.isFile() || thumbnailOf == null ? null : thumbnailOf.apply(path);
        if (of != null) {
            serveThumbnail(exchange, of);
            return;
        }
        if (f == null || !f.isFile()) {
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = f.length();
        long from = 0;
        long to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            String a = spec.substring(0, dash).trim();
            String b = spec.substring(dash + 1).trim();
            if (a.isEmpty()) {
                from = Math.max(0, length - Long.parseLong(b));
            } else {
                from = Long.parseLong(a);
                if (!b.isEmpty()) {
                    to = Math.min(to, Long.parseLong(b));
                }
            }
            if (from >= length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            partial = true;
        }
        long count = to - from + 1;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        if (partial) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(partial ? 206 : 200, head ? -1 : (count == 0 ? -1 : count));
        if (head || count == 0) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[64 * 1024];
            long left = count;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    /** The file a request path names, or null when it points outside the media folder. */
    private File mediaFile(String path) throws IOException {
        if (path == null) {
            return null;
        }
        File f = new File(mediaDir, path.startsWith("/") ? path.substring(1) : path).getCanonicalFile();
        String root = mediaDir.getCanonicalPath();
        return f.getPath().startsWith(root + File.separator) ? f : null;
    }

    private String relative(File f) throws IOException {
        return mediaDir.getCanonicalFile().toPath().relativize(f.getCanonicalFile().toPath()).toString().replace(File.separatorChar, '/');
    }

    private static long usedBytes(File dir) {
        long sum = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                sum += f.isDirectory() ? usedBytes(f) : f.length();
            }
        }
        return sum;
    }

    private static void format(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    format(f);
                } else if (isMedia(f.getName()) || f.getName().endsWith(".thm")) {
                    f.delete();
                }
            }
        }
    }

    private static boolean isVideo(String name) {
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".mp4") || n.endsWith(".mov") || n.endsWith(".ts") || n.endsWith(".avi");
    }

    private static boolean isMedia(String name) {
        return isVideo(name) || name.toLowerCase(Locale.US).endsWith(".jpg");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".jpg") || n.endsWith(".thm")) return "image/jpeg";
        if (n.endsWith(".xml")) return "text/xml";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- helpers

    public static Map<String, String> query(HttpExchange exchange) throws IOException {
        return query(exchange.getRequestURI().getRawQuery());
    }

    /** The name=value pairs of a raw (URL-encoded) query string. */
    public static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                String v = eq < 0 ? "" : kv.substring(eq + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    private static JSONObject valueInfo(int v) {
        try {
            return new JSONObject().put("value", v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    public static void sendJson(HttpExchange exchange, int code, JSONObject body) throws IOException {
        send(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Reads the whole request body (for POST commands of other protocols). */
    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File media = new File(args.length > 1 ? args[1] : "standin-media");
        media.mkdirs();
        StandInCamera camera = new StandInCamera(media);
        System.out.println("stand-in camera on http://127.0.0.1:" + camera.start(port) + "/ serving " + media.getAbsolutePath());
        Thread.currentThread().join();
    }
}
