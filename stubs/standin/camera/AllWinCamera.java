// Stand-in AllWinner camera (API type 6), added to a StandInCamera: the JSON command set (see the class comment).
package standin.camera;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in AllWinner camera (API type 6), added to a {@link StandInCamera}: the JSON command set
 * under "/api/" (getdeviceinfo/?custom=1&amp;cmd=N, setdeviceinfo/?custom=1&amp;cmd=N&amp;par=V)
 * answered from its own state, and the push socket that tells the phone about card and record
 * changes as {"event":n,"status":s}.
 * Settings are kept by command number (1001 resolution, 1002 file duration, 1011 motion check ...).
 * Also taken: 4900 log on (par=1) / off (0); 4003 delete (str=the file's path); 3003/3004 the
 * Wi-Fi name/password, 3005/3006 the date/time (str=); 1013 format, 1014 reset to the first values;
 * 2006 whether a rear (AHD) camera is there, 9143 the capability query. "/NAME_ths.jpg" is the thumbnail made of the file NAME.
 */
public class AllWinCamera {

    /** Event ids on the push socket. */
    public static final int EVENT_SD = 1;
    public static final int EVENT_RECORD = 2;

    public final StandInCamera camera;
    public final PushChannel mail = new PushChannel();
    public final Map<String, Integer> values = new LinkedHashMap<>();
    public volatile boolean cardPresent = true;
    public volatile boolean loggedOn;
    public volatile String wifiSsid = "ALLWIN_STANDIN";
    public volatile String wifiPassword = "12345678";
    public volatile String date = "";
    public volatile String time = "";
    private final Map<String, Integer> factory = new LinkedHashMap<>();

    public AllWinCamera(StandInCamera camera) {
        this.camera = camera;
        values.put("1001", 0);
        values.put("1002", 60);
        values.put("1009", 1);
        values.put("1011", 0);
        factory.putAll(values);
        camera.route("/api/", this::handle);
        // "/NAME_ths.jpg": the thumbnail of the file NAME
        camera.thumbnailOf = path -> path.endsWith("_ths.jpg") ? path.substring(0, path.length() - "_ths.jpg".length()) : null;
    }

    /** Starts the push socket; returns its port. */
    public int startMail() throws IOException {
        return mail.listen();
    }

    /** Starts the push socket on the given port (the app's is 9999); returns it. */
    public int startMail(int port) throws IOException {
        return mail.listen(port);
    }

    /** The card is pulled out: the phone is told so. */
    public void ejectCard() {
        cardPresent = false;
        push(EVENT_SD, 0);
        if (camera.recording) {
            camera.recording = false;
            push(EVENT_RECORD, 0);
        }
    }

    private void push(int event, int status) {
        try {
            mail.push(new JSONObject().put("event", event).put("status", status).toString());
        } catch (JSONException ignored) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInCamera.query(exchange);
        String cmd = q.get("cmd");
        JSONObject body = new JSONObject();
        try {
            if (path.startsWith("/api/getdeviceinfo")) {
                get(cmd, body);
            } else if (path.startsWith("/api/setdeviceinfo")) {
                if (q.containsKey("str")) {
                    setText(cmd, q.get("str"), body);
                } else {
                    set(cmd, q.get("par"), body);
                }
            } else {
                body.put("Value", -1);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInCamera.sendJson(exchange, 200, body);
    }

    private void get(String cmd, JSONObject body) throws JSONException {
        if (cmd == null) {
            body.put("Value", -1);
            return;
        }
        switch (cmd) {
            case "2001":
                body.put("Version", "V1.0.0").put("product", "ALLWIN-STANDIN").put("sp", "STANDIN").put("wifi_ssid", wifiSsid);
                break;
            case "2002": {
                JSONArray info = new JSONArray();
                for (Map.Entry<String, Integer> e : values.entrySet()) {
                    info.put(new JSONObject().put("cmd", e.getKey()).put("status", e.getValue()));
                }
                body.put("info", info);
                break;
            }
            case "2004":
                body.put("capacity", cardPresent ? camera.sdTotalMiB : 0)
                        .put("free_space", cardPresent ? camera.sdTotalMiB - usedMiB() : 0);
                break;
            case "2005":
                body.put("RecodStatus", camera.recording ? 1 : 0);
                break;
            case "2006":
                // the rear (AHD) camera: 1 when it has one
                body.put("AHDStatus", camera.cameraCount > 1 ? 1 : 0);
                break;
            case "9143":
                body.put("info", new JSONArray(values.keySet()));
                break;
            case "3015":
                body.put("List", fileList());
                break;
            default:
                body.put("Value", -1);
                return;
        }
        body.put("Value", 0);
    }

    private void set(String cmd, String par, JSONObject body) throws JSONException {
        int value;
        try {
            value = Integer.parseInt(par);
        } catch (Exception e) {
            body.put("Value", -1);
            return;
        }
        if ("4900".equals(cmd)) {
            loggedOn = value == 1;
        } else if ("1013".equals(cmd) && cardPresent) {
            File[] files = camera.mediaDir.listFiles(File::isFile);
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        } else if ("1014".equals(cmd)) {
            values.clear();
            values.putAll(factory);
        } else if ("1100".equals(cmd)) {
            if (!cardPresent) {
                body.put("Value", -1);
                return;
            }
            boolean start = value == 1;
            if (camera.recording != start) {
                camera.recording = start;
                camera.recordStartMillis = start ? System.currentTimeMillis() : 0;
                push(EVENT_RECORD, start ? 1 : 0);
            }
        } else if (values.containsKey(cmd)) {
            values.put(cmd, value);
        } else {
            body.put("Value", -1);
            return;
        }
        body.put("Value", 0);
    }

    /** Commands taking text (str=): delete, Wi-Fi name/password, date/time. */
    private void setText(String cmd, String str, JSONObject body) throws JSONException {
        boolean done = str != null && !str.isEmpty();
        if (done && "4003".equals(cmd)) {
            File f = new File(camera.mediaDir, str);
            done = cardPresent && f.isFile() && f.delete();
        } else if (done && "3003".equals(cmd)) {
            wifiSsid = str;
        } else if (done && "3004".equals(cmd)) {
            wifiPassword = str;
        } else if (done && "3005".equals(cmd)) {
            date = str;
        } else if (done && "3006".equals(cmd)) {
            time = str;
        } else {
            done = false;
        }
        body.put("Value", done ? 0 : -1);
    }

    /** The media folder's files: .jpg as photos (type 6), everything else as normal video (0). */
    private JSONArray fileList() throws JSONException {
        JSONArray list = new JSONArray();
        File[] files = camera.mediaDir.listFiles();
        if (files == null || !cardPresent) {
            return list;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            boolean photo = file.getName().toLowerCase(Locale.US).endsWith(".jpg");
            list.put(new JSONObject().put("fpath", "/" + file.getName()).put("name", file.getName())
                    .put("time", f.format(new Date(file.lastModified()))).put("type", photo ? 6 : 0));
        }
        return list;
    }

    private long usedMiB() {
        long bytes = 0;
        File[] files = camera.mediaDir.listFiles();
        if (files != null) {
            for (File file : files) {
                bytes += file.length();
            }
        }
        return bytes / (1024 * 1024);
    }
}
