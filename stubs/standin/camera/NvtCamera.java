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
 * 2001 record, any known setting id with par to change it, 9090 product), other paths are files.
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
    public volatile boolean cardPresent = true;
    public volatile String product = "NVT-STANDIN@STANDIN@STANDIN";

    public NvtCamera(StandInCamera camera) {
        this.camera = camera;
        values.put("9139", 0);
        values.put("2007", 1);
        camera.route("/", this::handle);
    }

    public int startMail() throws IOException {
        return mail.listen();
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
        String body = answer(cmd == null ? "" : cmd, q.get("par"));
        StandInCamera.send(exchange, 200, "text/xml", body.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String cmd, String par) {
        switch (cmd) {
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
