// Stand-in HuiYing camera (API type 9), added to a StandInCamera: "/?cmd=N[&...]" (see the class comment).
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
 * Stand-in HuiYing camera (API type 9), added to a {@link StandInCamera}: "/?cmd=N[&amp;...]"
 * answered with JSON ({"status":code,...}) from its own state. 303 all settings with their
 * options, 301 param/value sets one (network_ap: "ssid:password"), 302 network_ap its Wi-Fi as
 * "ssid:password", 9090 its product, 101/102 start/stop recording, 103 the mailbox the phone
 * polls (value 0 while recording), 201 the file list of a type, 202 deletes the file of param,
 * 306 sets its clock, 308 empties the card, 309 puts the settings back to their factory values,
 * 106 the card; other paths are files.
 */
public class HuiYingCamera {

    public final StandInCamera camera;
    /** Setting name to {current, options...}. */
    public final Map<String, String[]> settings = new LinkedHashMap<>();
    public volatile boolean cardPresent = true;
    public volatile String ssid = "HY_STANDIN";
    public volatile String password = "12345678";
    public volatile String product = "HY-STANDIN@STANDIN";
    /** Setting name to the value a factory reset (309) puts back. */
    private final Map<String, String> factory = new LinkedHashMap<>();

    public HuiYingCamera(StandInCamera camera) {
        this.camera = camera;
        settings.put("audio_onoff", new String[]{"on", "off", "on"});
        settings.put("looping_video", new String[]{"1min", "1min", "3min", "5min"});
        for (Map.Entry<String, String[]> e : settings.entrySet()) {
            factory.put(e.getKey(), e.getValue()[0]);
        }
        camera.route("/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInCamera.query(exchange);
        String cmd = q.get("cmd");
        if (cmd == null) {
            camera.serveFile(exchange, exchange.getRequestURI().getPath());
            return;
        }
        try {
            StandInCamera.sendJson(exchange, 200, answer(cmd, q));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject answer(String cmd, Map<String, String> q) throws JSONException {
        JSONObject r = new JSONObject().put("status", 0);
        switch (cmd) {
            case "303": {
                JSONObject all = new JSONObject();
                for (Map.Entry<String, String[]> e : settings.entrySet()) {
                    JSONArray options = new JSONArray();
                    for (int i = 1; i < e.getValue().length; i++) {
                        options.put(e.getValue()[i]);
                    }
                    all.put(e.getKey(), new JSONObject().put("current", e.getValue()[0]).put("options", options));
                }
                return r.put("settings", all);
            }
            case "302":
                return "network_ap".equals(q.get("param")) ? r.put("value", ssid + ":" + password) : r.put("status", -1);
            case "9090":
                return r.put("product", product).put("sp", "STANDIN").put("devid", camera.uuid);
            case "301": {
                String[] s = settings.get(q.get("param"));
                String value = q.get("value");
                if ("network_ap".equals(q.get("param"))) {
                    String[] wifi = value == null ? new String[0] : value.split(":");
                    if (wifi.length != 2 || wifi[0].isEmpty() || wifi[1].length() < 8) {
                        return r.put("status", -1);
                    }
                    ssid = wifi[0];
                    password = wifi[1];
                    return r;
                }
                if (s == null || value == null || !java.util.Arrays.asList(s).subList(1, s.length).contains(value)) {
                    return r.put("status", -1);
                }
                s[0] = value;
                return r;
            }
            case "101":
            case "102":
                if (!cardPresent) {
                    return r.put("status", -1);
                }
                camera.recording = "101".equals(cmd);
                camera.recordStartMillis = camera.recording ? System.currentTimeMillis() : 0;
                return r;
            case "103":
                return r.put("value", camera.recording ? 0 : 1);
            case "106":
                return r.put("value", cardPresent ? 1 : 0);
            case "201":
                return r.put("type", q.get("type")).put("list", files("0".equals(q.get("type"))));
            case "202": {
                String path = q.get("param");
                File f = path == null ? null : new File(camera.mediaDir, new File(path).getName());
                return cardPresent && f != null && f.isFile() && f.delete() ? r : r.put("status", -1);
            }
            case "306":
                camera.systemTime = q.get("param");
                return r;
            case "308": {
                if (!cardPresent) {
                    return r.put("status", -1);
                }
                File[] all = camera.mediaDir.listFiles();
                if (all != null) {
                    for (File f : all) {
                        f.delete();
                    }
                }
                return r;
            }
            case "309":
                for (Map.Entry<String, String> e : factory.entrySet()) {
                    settings.get(e.getKey())[0] = e.getValue();
                }
                return r;
            case "305":
                return r.put("version", "V1.0.0").put("model", "HY-STANDIN");
            default:
                return r.put("status", -1);
        }
    }

    /** Normal videos (type 0) are the media folder's files; the other lists are empty. */
    private JSONArray files(boolean normal) throws JSONException {
        JSONArray list = new JSONArray();
        File[] files = normal && cardPresent ? camera.mediaDir.listFiles() : null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.put(new JSONObject().put("name", file.getName()).put("path", "/" + file.getName())
                            .put("size", file.length()).put("time", f.format(new Date(file.lastModified()))));
                }
            }
        }
        return list;
    }
}
