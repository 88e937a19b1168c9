// Stand-in Novatek camera (API type 1), added to a StandInCamera: "/?custom=1&cmd=N[&par=V]" (see the class comment).
package standin.camera;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in Novatek camera (API type 1), added to a {@link StandInCamera}: "/?custom=1&amp;cmd=N[&amp;par=V]"
 * answered with Novatek XML from its own state (3014 all values, 3031 menus, 3015 file list,
 * 2001 record, any known setting id with par to change it, 9090 product, 3002 the commands it answers,
 * 9947 card plugged (1/0), "/NAME?custom=1&amp;cmd=9949" copies NAME from {@link #emmcDir} to the SD
 * card folder (mediaDir) in the background, 9948 that copy's percent or 9951 when it failed,
 * 3029 its Wi-Fi name and password, 3003/3004 with str change them (3018 restarts its Wi-Fi),
 * 3005/3006 with str set its clock's date and time, 3011 settings back to their
 * factory values, 4003 with str deletes that file, 3010 empties the card, 8018 its storages,
 * "/NAME?custom=1&amp;cmd=4001" the JPEG thumbnail of NAME made from the file itself with ffmpeg),
 * other paths are files.
 * The push socket sends {@code <Function><Cmd>3020</Cmd><Status>s</Status></Function>} on record
 * start (1), record stop (2), card in (9) and card out (10).
 */
public class NvtCamera {

    public static final int STATUS_OK = 0;
    public static final int STATUS_UNKNOWN_CMD = -256;
    public static final int MAIL_REC_STARTED = 1;
    public static final int MAIL_REC_STOPPED = 2;
    public static final int MAIL_CARD_IN = 9;
    public static final int MAIL_CARD_OUT = 10;

    public final StandInCamera camera;
    public final PushChannel mail = new PushChannel();
    /** Setting id to its value; every setting offers the values 0 and 1 ("OFF", "ON"). */
    public final Map<String, Integer> values = new LinkedHashMap<>();
    /** The values a factory reset (3011) puts back. */
    public final Map<String, Integer> factoryValues = new LinkedHashMap<>();
    public volatile String ssid = "NVT_STANDIN";
    public volatile String passphrase = "12345678";
    private volatile String clockDate = "";
    private volatile String clockTime = "";
    public volatile boolean cardPresent = true;
    public volatile String product = "NVT-STANDIN@STANDIN@STANDIN";
    /** The camera's internal memory (eMMC); files of its copy command (9949) come from here. */
    public volatile File emmcDir;
    /** Progress of the last copy in percent, 9951 when it failed. */
    private volatile long copyProgress = 9951;

    public NvtCamera(StandInCamera camera) {
        this.camera = camera;
        values.put("9139", 0);
        values.put("2007", 1);
        factoryValues.putAll(values);
        camera.route("/", this::handle);
    }

    public int startMail() throws IOException {
        return mail.listen();
    }

    /** The push socket on the camera's own port (3333 on a real camera). */
    public int startMail(int port) throws IOException {
        return mail.listen(port);
    }

    public void ejectCard() {
        cardPresent = false;
        push(MAIL_CARD_OUT);
        if (camera.recording) {
            camera.recording = false;
            push(MAIL_REC_STOPPED);
        }
    }

    public void push(int status) {
        mail.push(xml("<Cmd>3020</Cmd>\n<Status>" + status + "</Status>\n"));
    }

    private static String xml(String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + inner + "</Function>\n";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInCamera.query(exchange);
        if (!"1".equals(q.get("custom"))) {
            camera.serveFile(exchange, exchange.getRequestURI().getPath());
            return;
        }
        String cmd = q.get("cmd");
        if ("9949".equals(cmd)) {
            copyToCard(new File(emmcDir, exchange.getRequestURI().getPath()));
        }
        if ("4001".equals(cmd)) {
            byte[] jpeg = cardPresent ? FileThumbnail.of(new File(camera.mediaDir, exchange.getRequestURI().getPath()), 320) : null;
            if (jpeg == null) {
                StandInCamera.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                StandInCamera.send(exchange, 200, "image/jpeg", jpeg);
            }
            return;
        }
        String body = answer(cmd == null ? "" : cmd, q.get("par"), q.get("str"));
        StandInCamera.send(exchange, 200, "text/xml", body.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String cmd, String par, String str) {
        switch (cmd) {
            case "3029":
                return status(cmd, STATUS_OK).replace("</Function>", "<SSID>" + ssid + "</SSID>\n<PASSPHRASE>"
                        + passphrase + "</PASSPHRASE>\n</Function>");
            case "3003":
            case "3004":
                if (str == null || str.isEmpty()) {
                    return status(cmd, -1);
                }
                if ("3003".equals(cmd)) {
                    ssid = str;
                } else {
                    passphrase = str;
                }
                return status(cmd, STATUS_OK);
            case "8018": {
                // its storages: the card when plugged, the internal memory when it has one
                StringBuilder sb = new StringBuilder();
                if (cardPresent) {
                    sb.append(storage(0, "SD Card", "A:", camera.mediaDir, camera.sdTotalMiB));
                }
                if (emmcDir != null) {
                    sb.append(storage(1, "EMMC", "B:", emmcDir, 8192));
                }
                return status(cmd, STATUS_OK).replace("</Function>", sb + "</Function>");
            }
            case "3005":
            case "3006":
                if (str == null || str.isEmpty()) {
                    return status(cmd, -1);
                }
                if ("3005".equals(cmd)) {
                    clockDate = str;
                } else {
                    clockTime = str;
                }
                camera.systemTime = clockDate + " " + clockTime;
                return status(cmd, STATUS_OK);
            case "3018":
                // Wi-Fi restarted with its current name and password
                return status(cmd, STATUS_OK);
            case "3011":
                values.putAll(factoryValues);
                return status(cmd, STATUS_OK);
            case "4003": {
                File f = str == null ? null : new File(camera.mediaDir, new File(str.substring(str.indexOf(':') + 1).replace('\\', '/')).getName());
                return status(cmd, cardPresent && f != null && f.isFile() && f.delete() ? STATUS_OK : -1);
            }
            case "3010": {
                if (!cardPresent) {
                    return status(cmd, -1);
                }
                File[] all = camera.mediaDir.listFiles();
                if (all != null) {
                    for (File f : all) {
                        f.delete();
                    }
                }
                return status(cmd, STATUS_OK);
            }
            case "3014": {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Integer> e : values.entrySet()) {
                    sb.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                }
                return xml(sb.toString());
            }
            case "3031": {
                StringBuilder sb = new StringBuilder();
                for (String id : values.keySet()) {
                    sb.append("<Item>\n<Cmd>").append(id).append("</Cmd>\n<MenuList>\n")
                            .append("<Option>\n<Index>0</Index>\n<Id>OFF</Id>\n</Option>\n")
                            .append("<Option>\n<Index>1</Index>\n<Id>ON</Id>\n</Option>\n")
                            .append("</MenuList>\n</Item>\n");
                }
                return xml(sb.toString());
            }
            case "3015":
                return fileList();
            case "3002": {
                StringBuilder sb = new StringBuilder();
                for (String id : "3002,3014,3031,3015,9090,2001,2016,9947,9948,9949,9950,8018,3029,3003,3004,3005,3006,3018,3011,3010,4001,4003".split(",")) {
                    sb.append("<Cmd>").append(id).append("</Cmd>\n");
                }
                for (String id : values.keySet()) {
                    sb.append("<Cmd>").append(id).append("</Cmd>\n");
                }
                return xml(sb.toString());
            }
            case "9947":
                return status(cmd, STATUS_OK).replace("</Function>", "<Value>" + (cardPresent ? 1 : 0) + "</Value>\n</Function>");
            case "9948":
                return status(cmd, STATUS_OK).replace("</Function>", "<Value>" + copyProgress + "</Value>\n</Function>");
            case "9949":
                return status(cmd, STATUS_OK);
            case "9090":
                return status(cmd, STATUS_OK) .replace("</Function>", "<String>" + product + "</String>\n</Function>");
            case "2001": {
                if (!cardPresent) {
                    return status(cmd, -1);
                }
                boolean start = "1".equals(par);
                if (camera.recording != start) {
                    camera.recording = start;
                    push(start ? MAIL_REC_STARTED : MAIL_REC_STOPPED);
                }
                return status(cmd, STATUS_OK);
            }
            case "2016":
                return status(cmd, STATUS_OK).replace("</Function>", "<Value>"
                        + (camera.recording ? (System.currentTimeMillis() - camera.recordStartMillis) / 1000 : 0) + "</Value>\n</Function>");
            default:
                if (values.containsKey(cmd)) {
                    if (par != null) {
                        try {
                            values.put(cmd, Integer.parseInt(par));
                        } catch (NumberFormatException e) {
                            return status(cmd, -1);
                        }
                    }
                    return status(cmd, STATUS_OK);
                }
                return status(cmd, STATUS_UNKNOWN_CMD);
        }
    }

    /** Copies the file to the SD card folder on its own thread, keeping copyProgress up to date. */
    private void copyToCard(File source) {
        copyProgress = 0;
        Thread t = new Thread(() -> {
            if (!cardPresent) {
                copyProgress = 9951;
                return;
            }
            File dest = new File(camera.mediaDir, source.getName());
            try (java.io.InputStream in = new java.io.FileInputStream(source);
                 java.io.OutputStream out = new java.io.FileOutputStream(dest)) {
                byte[] buf = new byte[4096];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    copyProgress = done * 100 / source.length();
                }
                copyProgress = 100;
            } catch (IOException e) {
                copyProgress = 9951;
            }
        }, "nvt-copy");
        t.setDaemon(true);
        t.start();
    }

    private static String storage(int index, String name, String driver, File dir, long totalMiB) {
        long used = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                used += f.length();
            }
        }
        long total = totalMiB * 1024 * 1024;
        return "<Option>\n<Index>" + index + "</Index>\n<Name>" + name + "</Name>\n<Driver>" + driver
                + "</Driver>\n<FreeSize>" + (total - used) + "</FreeSize>\n<TotalSize>" + total + "</TotalSize>\n</Option>\n";
    }

    private static String status(String cmd, int status) {
        return xml("<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n");
    }

    private String fileList() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        File[] files = cardPresent ? camera.mediaDir.listFiles() : null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                sb.append("<ALLFile><File>\n<NAME>").append(file.getName()).append("</NAME>\n")
                        .append("<FPATH>A:\\").append(file.getName()).append("</FPATH>\n")
                        .append("<SIZE>").append(file.length()).append("</SIZE>\n")
                        .append("<TIMECODE>").append(file.lastModified() / 1000).append("</TIMECODE>\n")
                        .append("<TIME>").append(f.format(new Date(file.lastModified()))).append("</TIME>\n")
                        .append("<ATTR>32</ATTR>\n</File>\n</ALLFile>\n");
            }
        }
        return sb.append("</LIST>\n").toString();
    }
}
