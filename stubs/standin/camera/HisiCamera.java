// Stand-in HiSilicon camera (API type 3): the "/cgi-bin/hisnet/*.cgi" command set over HTTP, and events (see the class comment).
package standin.camera;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in HiSilicon camera (API type 3): the "/cgi-bin/hisnet/*.cgi" command set over HTTP, and
 * events: the camera dials the phone's event listener (9002, or 9000 for useType 1) on 127.0.0.1
 * and writes one {"eventid":"..."} per connection when its own record or card state changes.
 * HTTP answers are {@code var name="value";\r\n} lines computed from its state, a done command's
 * lines telling what it now holds (a refused command: {@code SvrFuncResult="-1"}):
 * get/setcommparam.cgi and get/setcamparam.cgi (-type, -value; a value must be one its
 * capability lists), get*capability.cgi, getworkstate.cgi and workmodecmd.cgi (-cmd=start|stop)
 * for recording, getdircapability.cgi, getdirfilecount.cgi and getdirfilelist.cgi (-dir, -start,
 * -end: "sd/DIR/NAME;" entries of the media folder's sd/DIR), getcamnum.cgi, getcamchnl.cgi;
 * getwifi.cgi and setwifi.cgi (-wifissid, -wifikey or -wifipassword) for its Wi-Fi name and key,
 * getdeviceattr.cgi (devid, softversion, product model@brand, sp), reset.cgi (the parameters go
 * back to their first values), setsystime.cgi (-time), client.cgi (the phone registering),
 * deletefile.cgi (-name=sd/DIR/NAME), sdcommand.cgi (-format: the card emptied).
 * "sd/DIR/NAME.THM" is the thumbnail made of the file NAME.* beside it.
 */
public class HisiCamera {

    public final StandInCamera camera;
    public volatile boolean cardPresent = true;
    public int phonePort = 9002;
    /** Parameter values by type, and the values each type can take. */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> capability = new LinkedHashMap<>();
    /** The camera's Wi-Fi name and key, and what getdeviceattr reports. */
    public volatile String wifiSsid = "HISI_STANDIN";
    public volatile String wifiKey = "1234567890";
    public final Map<String, String> attr = new LinkedHashMap<>();
    /** The clock the phone set (setsystime.cgi -time=yyyyMMddHHmmss). */
    public volatile String time;
    private final Map<String, String> factory = new LinkedHashMap<>();

    public HisiCamera(StandInCamera camera) {
        this.camera = camera;
        params.put("AUDIO", "1");
        capability.put("AUDIO", "0,1");
        params.put("WDR", "OFF");
        capability.put("WDR", "OFF,ON");
        params.put("ENC_PAYLOAD_TYPE", "H.264");
        capability.put("ENC_PAYLOAD_TYPE", "H.264,H.265");
        factory.putAll(params);
        attr.put("devid", "HISI0001");
        attr.put("softversion", "HS-1.0.0");
        attr.put("product", "HS-CAM@standin");
        camera.route("/cgi-bin/hisnet/", this::handle);
        // "sd/DIR/NAME.THM": the thumbnail of the file NAME.* beside it
        camera.thumbnailOf = path -> {
            if (!path.toUpperCase(java.util.Locale.US).endsWith(".THM")) {
                return null;
            }
            String base = path.substring(0, path.length() - 4);
            File dir = new File(camera.mediaDir, base).getParentFile();
            File[] same = dir == null ? null : dir.listFiles(f -> f.getName().startsWith(new File(base).getName() + "."));
            return same == null || same.length == 0 ? null : base.substring(0, base.lastIndexOf('/') + 1) + same[0].getName();
        };
    }

    private void handle(HttpExchange exchange) throws IOException {
        String cgi = exchange.getRequestURI().getRawPath().substring("/cgi-bin/hisnet/".length()).replaceFirst("^/+", "");
        Map<String, String> q = StandInCamera.query(exchange);
        String type = q.get("-type");
        String body;
        switch (cgi) {
            case "getcommparam.cgi":
            case "getcamparam.cgi":
                body = var("value", params.get(type));
                break;
            case "setcommparam.cgi":
            case "setcamparam.cgi": {
                String value = q.get("-value");
                String allowed = capability.get(type);
                if (value != null && allowed != null && Arrays.asList(allowed.split(",")).contains(value)) {
                    params.put(type, value);
                    body = var("value", value);
                } else {
                    body = null;
                }
                break;
            }
            case "getcommparamcapability.cgi":
            case "getcamparamcapability.cgi":
                body = var("capability", capability.get(type));
                break;
            case "getworkstate.cgi":
                body = var("workmode", "NORM_REC") + var("running", String.valueOf(camera.recording)) + var("emrrecord", "false");
                break;
            case "workmodecmd.cgi":
                body = workCommand(q.get("-cmd")) ? var("running", String.valueOf(camera.recording)) : null;
                break;
            case "getdircapability.cgi":
                body = var("capability", "norm,emr,photo");
                break;
            case "getdirfilecount.cgi":
                body = q.get("-dir") == null ? null : var("count", String.valueOf(files(q.get("-dir")).size()));
                break;
            case "getdirfilelist.cgi":
                body = fileList(q.get("-dir"), q.get("-start"), q.get("-end"));
                break;
            case "getcamnum.cgi":
                body = var("camnum", String.valueOf(camera.cameraCount));
                break;
            case "getwifi.cgi":
                body = var("wifissid", wifiSsid) + var("wifikey", wifiKey);
                break;
            case "setwifi.cgi": {
                String ssid = q.get("-wifissid");
                String key = q.get("-wifikey") != null ? q.get("-wifikey") : q.get("-wifipassword");
                if (ssid == null && key == null || "".equals(ssid) || "".equals(key)) {
                    body = null;
                } else {
                    wifiSsid = ssid != null ? ssid : wifiSsid;
                    wifiKey = key != null ? key : wifiKey;
                    body = var("wifissid", wifiSsid) + var("wifikey", wifiKey);
                }
                break;
            }
            case "getdeviceattr.cgi": {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : attr.entrySet()) {
                    sb.append(var(e.getKey(), e.getValue()));
                }
                body = sb.toString();
                break;
            }
            case "deletefile.cgi": {
                String name = q.get("-name");
                File f = name == null || !cardPresent ? null : new File(camera.mediaDir, name.replaceFirst("^/+", ""));
                body = f != null && f.isFile() && f.delete() ? var("name", name) : null;
                break;
            }
            case "sdcommand.cgi": {
                File[] dirs = cardPresent && q.containsKey("-format") ? new File(camera.mediaDir, "sd").listFiles(File::isDirectory) : null;
                for (File dir : dirs == null ? new File[0] : dirs) {
                    File[] files = dir.listFiles(File::isFile);
                    for (File f : files == null ? new File[0] : files) {
                        f.delete();
                    }
                }
                body = dirs == null ? null : var("format", "done");
                break;
            }
            case "setsystime.cgi":
                time = q.get("-time");
                body = var("time", time);
                break;
            case "client.cgi":
                body = var("operation", q.get("-operation"));
                break;
            case "reset.cgi":
                params.clear();
                params.putAll(factory);
                body = var("reset", "done");
                break;
            case "getcamchnl.cgi":
                body = var("camchnl", String.valueOf(q.get("-camid")));
                break;
            default:
                body = null;
                break;
        }
        StandInCamera.send(exchange, 200, "text/plain",
                (body == null ? "SvrFuncResult=\"-1\"\r\n" : body).getBytes(StandardCharsets.UTF_8));
    }

    /** Record start/stop by command; the event goes to the phone on its own thread, as the reply doesn't wait for it. */
    private boolean workCommand(String cmd) {
        String event;
        if ("start".equals(cmd) && cardPresent) {
            event = camera.recording ? null : "STATEMNG_START";
            camera.recording = true;
            camera.recordStartMillis = System.currentTimeMillis();
        } else if ("stop".equals(cmd)) {
            event = camera.recording ? "STATEMNG_STOP" : null;
            camera.recording = false;
        } else {
            return false;
        }
        if (event != null) {
            Thread t = new Thread(() -> {
                try {
                    event(event);
                } catch (IOException ignored) {
                    // no phone listening
                }
            }, "standin-hisi-event");
            t.setDaemon(true);
            t.start();
        }
        return true;
    }

    private List<File> files(String dir) {
        File[] files = cardPresent ? new File(camera.mediaDir, "sd/" + dir).listFiles(File::isFile) : null;
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private String fileList(String dir, String start, String end) {
        if (dir == null) {
            return null;
        }
        List<File> list = files(dir);
        int from;
        int to;
        try {
            from = Integer.parseInt(start);
            to = Integer.parseInt(end);
        } catch (NumberFormatException e) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, from); i <= to && i < list.size(); i++) {
            sb.append("sd/").append(dir).append('/').append(list.get(i).getName()).append(';');
        }
        return sb.toString();
    }

    private static String var(String name, String value) {
        return value == null ? null : "var " + name + "=\"" + value + "\";\r\n";
    }

    public void startRecording() throws IOException {
        if (cardPresent && !camera.recording) {
            camera.recording = true;
            camera.recordStartMillis = System.currentTimeMillis();
            event("STATEMNG_START");
        }
    }

    public void ejectCard() throws IOException {
        cardPresent = false;
        if (camera.recording) {
            camera.recording = false;
            event("STATEMNG_STOP");
        }
        event("STORAGEMNG_DEV_UNPLUGED");
    }

    /**
     * Sends one raw message on its own connection (the phone reads until the camera closes); a
     * phone not listening yet is dialled again for up to 5 s, while the camera is open.
     */
    public void send(String message) throws IOException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try (PushChannel channel = new PushChannel()) {
                channel.connectTo(phonePort);
                channel.push(message);
                return;
            } catch (IOException e) {
                // a closed camera stops dialling (its late event would reach the next test's phone)
                if (camera.closed || System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    private void event(String id) throws IOException {
        try {
            send(new JSONObject().put("eventid", id).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
