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
 * options, 301 param/value sets one (network_ap: "ssid:password"; an empty value asks for the
 * index of the current one among the options), 302 network_ap its Wi-Fi as
 * "ssid:password", 9090 its product, 101/102 start/stop recording, 103 the mailbox the phone
 * polls (value 0 while recording), 105 takes a photo (of its live view, ffmpeg's test picture),
 * 201 the file list of a type (0 recordings, 3 photos), 202 deletes the file of param, 306 sets
 * its clock, 308 empties the card, 309 puts the settings back to their factory values, 106 the
 * card; other paths are files, "/NAME.jpg" of a recording NAME its thumbnail made from the file.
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
            String path = exchange.getRequestURI().getPath();
            File video = path.toLowerCase(Locale.US).endsWith(".jpg") && !new File(camera.mediaDir, path).exists()
                    ? recordingOf(path.substring(1, path.length() - 4)) : null;
            byte[] jpeg = video == null ? null : FileThumbnail.of(video, 320);
            if (jpeg != null) {
                StandInCamera.send(exchange, 200, "image/jpeg", jpeg);
            } else {
                camera.serveFile(exchange, path);
            }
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
                if (s != null && "".equals(value)) {
                    // a query: the index of the current value among the options
                    return r.put("value", java.util.Arrays.asList(s).subList(1, s.length).indexOf(s[0]));
                }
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
            case "105": {
                // a photo of its live view, on the card
                if (!cardPresent) {
                    return r.put("status", -1);
                }
                File photo = new File(camera.mediaDir, new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.US).format(new Date()) + "_001.JPG");
                return takePhoto(photo) ? r.put("path", "/" + photo.getName()) : r.put("status", -1);
            }
            case "201":
                return r.put("type", q.get("type")).put("list", files(q.get("type")));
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

    /** Its recording named base (any extension but .jpg), or null. */
    private File recordingOf(String base) {
        File[] files = camera.mediaDir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && name.substring(0, dot).equals(base) && !name.toLowerCase(Locale.US).endsWith(".jpg")) {
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean takePhoto(File photo) {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-f", "lavfi", "-i",
                    "testsrc=size=1280x720:rate=1", "-frames:v", "1", "-y", photo.getPath())
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            return p.waitFor() == 0 && photo.isFile();
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Normal videos (type 0) are the media folder's recordings, photos (type 3) its .jpg files; the other lists are empty. */
    private JSONArray files(String type) throws JSONException {
        JSONArray list = new JSONArray();
        File[] files = ("0".equals(type) || "3".equals(type)) && cardPresent ? camera.mediaDir.listFiles() : null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".jpg") == "3".equals(type)) {
                    list.put(new JSONObject().put("name", file.getName()).put("path", "/" + file.getName())
                            .put("size", file.length()).put("time", f.format(new Date(file.lastModified()))));
                }
            }
        }
        return list;
    }
}
