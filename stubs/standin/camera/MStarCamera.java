// Stand-in MStar camera (API type 2): the "/cgi-bin/Config.cgi?action=..." command set over HTTP and (see the class comment).
package standin.camera;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in MStar camera (API type 2): the "/cgi-bin/Config.cgi?action=..." command set over HTTP and
 * text notices to the phone's UDP port (49142) on 127.0.0.1 when its own card or GPS state changes
 * ("SD_STATUS=ON|OFF", "SatelliteSignal=a,b,c"). All answers come from its state:
 * <ul>
 * <li>get&amp;property=Camera.Menu.* : "0\nOK\n" and one "Camera.Menu.NAME=value" line per menu
 * setting and its card's state (SDInfo=READY, or NOCARD without a card);
 * get&amp;property=Camera.Preview.MJPEG.status.* : the record state (Recording/Standby);
 * get&amp;property=Camera.Battery.Level : its battery; get&amp;property=Alarm.* : one line per radar
 * setting it holds (its "Alarm.NAME" properties, which a camera with an e-dog has);
 * get&amp;property=AI.Menu.* : one line per AI setting it holds ({@link #ai}, the menus of the
 * "/ai.xml" a camera with AI serves from its media folder);
 * get of a device property ({@link #props}: Wi-Fi name and key, firmware version, UUID, clock ...) or of
 * one menu setting: its line; a property it doesn't hold: "NO THIS KEY".</li>
 * <li>set&amp;property=NAME&amp;value=V (one or more pairs) : stores V for a menu setting, AI setting or device
 * property it holds; Video=recordon|recordoff starts/stops recording, Video=capture writes a photo
 * under SD/Photo; SD0=format empties the card; FactoryReset puts the menu back to its first values;
 * Net=reset restarts the Wi-Fi (taking the name and key set).</li>
 * <li>dir&amp;property=FOLDER&amp;from=N&amp;count=M : the XML list of the files in SD/FOLDER of the
 * media folder, newest first; del&amp;property=$SD$FOLDER$NAME deletes one.</li>
 * </ul>
 * A POST to "/cgi-bin/FWupload.cgi[/NAME]" is a firmware upload: its body is kept in {@link #upload}.
 * Other paths serve the media folder's files (downloads, "/SD/..." URLs); "/thumb/FOLDER/NAME" the
 * thumbnail made of the card's SD/FOLDER/NAME.
 */
public class MStarCamera {

    public final StandInCamera camera;
    public volatile boolean cardPresent = true;
    public int phonePort = 49142;
    /** Menu settings by the name the set command uses (case-insensitive), with their values. */
    public final Map<String, String> menu = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Device properties by full name (case-insensitive): Wi-Fi name and key, firmware, UUID, radar settings. */
    public final Map<String, String> props = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** AI settings by property name (case-insensitive), with their values: Adas.State.Fcw=ON ... */
    public final Map<String, String> ai = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> factoryMenu = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** The body of the last firmware upload (as sent, multipart included). */
    public volatile byte[] upload;

    public MStarCamera(StandInCamera camera) {
        this.camera = camera;
        menu.put("Hdr", "OFF");
        menu.put("SoundRecord", "ON");
        menu.put("LoopingVideo", "1MIN");
        menu.put("GSensor", "LEVEL2");
        factoryMenu.putAll(menu);
        props.put("Net.WIFI_AP.SSID", "MSTAR_STANDIN");
        props.put("Net.WIFI_AP.CryptoKey", "1234567890");
        props.put("Camera.Menu.FWversion", "MS-1.0.0");
        props.put("Camera.Menu.UUID", "MS0001");
        props.put("TimeSettings", "");
        props.put("Playback", "exit");
        camera.route("/cgi-bin/Config.cgi", this::handle);
        // "/thumb/FOLDER/NAME": the thumbnail of the card's file SD/FOLDER/NAME
        camera.thumbnailOf = path -> path.startsWith("/thumb/") ? "/SD" + path.substring("/thumb".length()) : null;
        camera.route("/cgi-bin/FWupload.cgi", exchange -> {
            if ("POST".equals(exchange.getRequestMethod()) && cardPresent) {
                try (java.io.InputStream in = exchange.getRequestBody()) {
                    upload = in.readAllBytes();
                }
                StandInCamera.send(exchange, 200, "text/plain", "0\nOK\n".getBytes(StandardCharsets.UTF_8));
            } else {
                StandInCamera.send(exchange, 400, "text/plain", "NO THIS KEY".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public void ejectCard() throws IOException {
        cardPresent = false;
        camera.recording = false;
        send("SD_STATUS=OFF");
    }

    public void insertCard() throws IOException {
        cardPresent = true;
        send("SD_STATUS=ON");
    }

    public void send(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), phonePort));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInCamera.query(exchange);
        String action = String.valueOf(q.get("action"));
        String property = q.get("property");
        String body;
        if ("get".equals(action)) {
            body = get(property);
        } else if ("set".equals(action)) {
            body = "0\nOK\n";
            // one or more property/value pairs, each applied in turn
            String[] pairs = String.valueOf(exchange.getRequestURI().getRawQuery()).split("&property=");
            for (int i = 1; i < pairs.length && body.startsWith("0"); i++) {
                Map<String, String> pair = StandInCamera.query("property=" + pairs[i]);
                body = set(pair.get("property"), pair.get("value"));
            }
        } else if ("dir".equals(action)) {
            body = dir(property, intOf(q.get("from"), 0), intOf(q.get("count"), 20));
        } else if ("del".equals(action) && property != null) {
            File f = new File(camera.mediaDir, property.replace('$', '/'));
            body = f.isFile() && f.delete() ? "0\nOK\n" : "NO THIS KEY";
        } else {
            body = "NO THIS KEY";
        }
        StandInCamera.send(exchange, 200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private String get(String property) {
        StringBuilder sb = new StringBuilder("0\nOK\n");
        if ("Camera.Menu.*".equals(property)) {
            synchronized (menu) {
                for (Map.Entry<String, String> e : menu.entrySet()) {
                    sb.append("Camera.Menu.").append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
            }
            return sb.append("Camera.Menu.SDInfo=").append(cardPresent ? "READY" : "NOCARD").append('\n').toString();
        }
        if ("Alarm.*".equals(property)) {
            synchronized (props) {
                for (Map.Entry<String, String> e : props.entrySet()) {
                    if (e.getKey().regionMatches(true, 0, "Alarm.", 0, 6)) {
                        sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                    }
                }
            }
            return sb.toString();
        }
        if ("AI.Menu.*".equals(property)) {
            synchronized (ai) {
                for (Map.Entry<String, String> e : ai.entrySet()) {
                    sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
            }
            return sb.toString();
        }
        if ("Camera.Battery.Level".equals(property)) {
            return sb.append(property).append('=').append(camera.battery).append('\n').toString();
        }
        if ("Camera.Preview.MJPEG.status.*".equals(property) || "Camera.Preview.MJPEG.status.record".equals(property)) {
            return sb.append("Camera.Preview.MJPEG.status.record=").append(camera.recording ? "Recording" : "Standby").append('\n').toString();
        }
        String name = property != null && property.regionMatches(true, 0, "Camera.Menu.", 0, 12) ? property.substring(12) : null;
        String value = name == null ? null : menu.get(name);
        if (value == null && property != null) {
            synchronized (props) {
                value = props.get(property);
            }
        }
        return value == null ? "NO THIS KEY" : sb.append(property).append('=').append(value).append('\n').toString();
    }

    private String set(String property, String value) throws IOException {
        if (property == null || value == null) {
            return "NO THIS KEY";
        }
        if ("Video".equals(property)) {
            if ("recordon".equals(value) && cardPresent) {
                camera.recording = true;
                camera.recordStartMillis = System.currentTimeMillis();
            } else if ("recordoff".equals(value)) {
                camera.recording = false;
            } else if ("capture".equals(value) && cardPresent) {
                File dir = new File(camera.mediaDir, "SD/Photo");
                dir.mkdirs();
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".JPG";
                java.nio.file.Files.write(new File(dir, name).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            } else {
                return "NO THIS KEY";
            }
            return "0\nOK\n";
        }
        if ("SD0".equals(property) && "format".equals(value) && cardPresent) {
            format(new File(camera.mediaDir, "SD"));
            return "0\nOK\n";
        }
        if ("FactoryReset".equals(property)) {
            synchronized (menu) {
                menu.clear();
                menu.putAll(factoryMenu);
            }
            return "0\nOK\n";
        }
        if ("Net".equals(property) && "reset".equals(value) || "Net.Dev.1.Type".equals(property)) {
            return "0\nOK\n";
        }
        synchronized (props) {
            if (props.containsKey(property)) {
                props.put(property, value);
                return "0\nOK\n";
            }
        }
        synchronized (ai) {
            if (ai.containsKey(property)) {
                ai.put(property, value);
                return "0\nOK\n";
            }
        }
        synchronized (menu) {
            if (!menu.containsKey(property)) {
                return "NO THIS KEY";
            }
            menu.put(property, value);
        }
        return "0\nOK\n";
    }

    private String dir(String folder, int from, int count) {
        File[] files = folder == null ? null : new File(camera.mediaDir, "SD/" + folder).listFiles(File::isFile);
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DCIM>\n");
        for (int i = Math.max(0, from); i < list.size() && i < from + count; i++) {
            File f = list.get(i);
            sb.append("<file><name>/SD/").append(folder).append('/').append(f.getName()).append("</name>")
                    .append("<format>").append(f.getName().replaceFirst(".*\\.", "").toLowerCase(Locale.US)).append("</format>")
                    .append("<size>").append(f.length()).append("</size><attr>RW</attr>")
                    .append("<time>").append(fmt.format(new Date(f.lastModified()))).append("</time></file>\n");
        }
        return sb.append("<amount>").append(Math.max(0, Math.min(count, list.size() - from))).append("</amount>\n</DCIM>\n").toString();
    }

    private static void format(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    format(f);
                } else {
                    f.delete();
                }
            }
        }
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }
}
