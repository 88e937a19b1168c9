// Stand-in W18/TUTK camera of the V3 or V316 generation, reached through the stand-in of the native (see the class comment).
package standin.camera;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in W18/TUTK camera of the V3 or the V316 generation, reached through the stand-in of the
 * native library (com.lanterel.api.v): it answers the LAN search datagram on 127.0.0.1 with its
 * search record (V3 uid[20] ip[16] u16 port; V316 uid[21] ip[16] pad u16 port) and serves the
 * command channel on TCP. A command (u32 cmd | u32 length | payload) is answered with type cmd+1
 * (u32 type | u32 length | payload), computed from its own state.
 * V3: 41002 the card size in MB (total, free; 0 without a card), 41012 all settings as 16 ints,
 * 41018 starts (1) or stops (0) recording, a setting command stores its int and is acknowledged.
 * V316: 1607 the card size (int total MB, int free MB), 1636 the mode (int), 1617/1619 the values
 * of a mode's settings / of the system settings (int mode, int count, then per setting short value,
 * pad, short index, pad), 1613 changes the mode, 1615 (int mode 0-7 or 8 for system, int value,
 * key[64]) stores a setting, 1634 starts (1) or stops (0) recording (a stop is followed by the
 * state push 1638: int 5, int 0), 1845 the battery (int), 1599 (time) is acknowledged. Its
 * settings are the groups below (modes 0-7 and 8 the system group); over HTTP it serves the
 * description files the phone reads them from, written from that state: build_info.lua,
 * net_config.lua, setting_keys.xml (a string-array of keys per group) and the language file
 * (per key a string, its name, then a string-array of its choices).
 * Both: taking the card out pushes 41051 (card gone) unasked; stream start (command 1) sends
 * AV frames (type v.TYPE_AV_FRAME: u32 sequence, u32 milliseconds) every 100 ms until stream stop
 * (command 2) or the link ends.
 * Over HTTP (the StandInCamera it is added to, port 8082 for this family) it serves the media
 * database "/tmp/data/.data/sqlite/sunxi.db", built on each request from the media folder's
 * DCIM files (table MediaFile100: file, createtime "yyyy:MM:dd HH:mm:ss", type, size), and the
 * files themselves ("NAME.thm" thumbnails beside them).
 */
public class W18Camera implements Closeable {

    public static final String UID = "W18STANDIN0000000001";

    /** Setting commands and the slot they fill in the 41012 answer. */
    static final int[][] SETTINGS = {
            {40961, 0}, {40973, 1}, {41028, 2}, {40963, 3}, {40969, 9}, {40967, 10}, {41046, 11},
            {41040, 12}, {41042, 13}, {40993, 14}, {40989, 15}
    };

    public final StandInCamera camera;
    public final int[] config = new int[16];
    public volatile long freeMiB = 16000;
    public final Map<Integer, Integer> received = new LinkedHashMap<>();
    public volatile boolean cardPresent = true;

    /** The V316 setting groups, in the order of setting_keys.xml. */
    static final String[] GROUP_KEYS = {"record_normal_setting_keys", "record_slow_setting_keys",
            "record_loop_setting_keys", "record_timelapse_setting_keys", "photo_normal_setting_keys",
            "photo_auto_setting_keys", "photo_burst_setting_keys", "photo_time_setting_keys", "system_setting_keys"};

    public final boolean v316;
    /** V316: the mode (0-3 record normal/slow/loop/lapse, 4-7 photo normal/auto/burst/timer). */
    public volatile int mode;
    /** V316: per group (modes 0-7, 8 system) each setting's key, value (a choice's index) and choices. */
    public final List<Map<String, StandInCamera.Setting>> groups = new ArrayList<>();
    public volatile String softwareVersion = "W18-V316-1.0";
    private volatile Thread streamer;

    private DatagramSocket search;
    private ServerSocket server;
    private Socket client;

    /** A camera of the V3 generation. */
    public W18Camera(StandInCamera camera) {
        this(camera, false);
    }

    public W18Camera(StandInCamera camera, boolean v316) {
        this.camera = camera;
        this.v316 = v316;
        camera.route("/tmp/data/.data/sqlite/sunxi.db", exchange -> {
            byte[] db = mediaDatabase();
            StandInCamera.send(exchange, db == null ? 404 : 200, "application/octet-stream", db == null ? new byte[0] : db);
        });
        if (!v316) {
            return;
        }
        for (int g = 0; g < GROUP_KEYS.length; g++) {
            groups.add(new LinkedHashMap<>());
        }
        for (int g : new int[]{0, 2}) {
            setting(g, "ml_record_resolution", 1, "1080P 30fps", "720P 60fps", "720P 30fps");
        }
        setting(1, "ml_record_slowmotion", 0, "720P 120fps", "480P 240fps");
        setting(2, "ml_record_length", 2, "1 min", "3 min", "5 min");
        setting(3, "ml_timelapse_resolution", 0, "1080P", "720P");
        setting(3, "ml_record_interval", 0, "1 s", "5 s", "10 s");
        for (int g = 4; g < 8; g++) {
            setting(g, "ml_photo_resolution", 0, "12M", "8M", "5M");
        }
        setting(5, "ml_photo_interval", 1, "0.5 s", "1 s", "3 s");
        setting(6, "ml_photo_freq", 0, "3 photos", "5 photos");
        setting(7, "ml_photo_countdown", 0, "3 s", "5 s", "10 s");
        setting(8, "ml_record_sound", 1, "Off", "On");
        setting(8, "ml_exposure", 3, "-2", "-1", "0", "+1", "+2");
        setting(8, "ml_white_balance", 0, "Auto", "Daylight", "Cloudy");
        setting(8, "ml_time_watermark", 1, "Off", "On");
        setting(8, "ml_device_time_config", 0);
        setting(8, "ml_device_format", 0);
        setting(8, "ml_device_resetfactory", 0);
        camera.route("/usr/share/", exchange -> {
            String text = descriptionFile(exchange.getRequestURI().getPath());
            StandInCamera.send(exchange, text == null ? 404 : 200, "text/plain",
                    text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
        });
    }

    private void setting(int group, String key, int value, String... choices) {
        int[] values = new int[choices.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = i;
        }
        groups.get(group).put(key, new StandInCamera.Setting(value, values, choices));
    }

    /** The V316 description files, written from the camera's state; null for any other path. */
    private String descriptionFile(String path) {
        StringBuilder b = new StringBuilder();
        if (path.equals("/usr/share/app/sdv/build_info.lua")) {
            return "build_info = {\n    build_time = \"2024-01-02 03:04:05\",\n    build_by_who = \"standin\",\n}\n";
        } else if (path.equals("/usr/share/app/sdv/net_config.lua")) {
            return "net_config = {\n    producttype = \"W18\",\n    softwareversion = \"" + softwareVersion
                    + "\",\n    updated = \"0\",\n    manufacturer = \"standin\",\n}\n";
        } else if (path.equals("/usr/share/minigui/res/lang/setting_keys.xml")) {
            b.append("<resources>\n");
            for (int g = 0; g < GROUP_KEYS.length; g++) {
                b.append("    <string-array name=\"").append(GROUP_KEYS[g]).append("\">\n");
                for (String key : groups.get(g).keySet()) {
                    b.append("        <item>").append(key).append("</item>\n");
                }
                b.append("    </string-array>\n");
            }
        } else if (path.startsWith("/usr/share/minigui/res/lang/") && path.endsWith(".xml")) {
            // every language file carries the same (English) names
            Map<String, StandInCamera.Setting> all = new LinkedHashMap<>();
            for (Map<String, StandInCamera.Setting> group : groups) {
                all.putAll(group);
            }
            all.put("ml_device_deviceinfo_sd", new StandInCamera.Setting(0, new int[0], new String[0])); // the card row the phone adds
            b.append("<resources>\n");
            for (Map.Entry<String, StandInCamera.Setting> e : all.entrySet()) {
                String name = e.getKey().substring(3).replace('_', ' ');
                b.append("    <string name=\"").append(e.getKey()).append("\">")
                        .append(Character.toUpperCase(name.charAt(0))).append(name.substring(1)).append("</string>\n");
                if (e.getValue().labels.length > 0) {
                    b.append("    <string-array name=\"").append(e.getKey()).append("\">\n");
                    for (String label : e.getValue().labels) {
                        b.append("        <item>").append(label).append("</item>\n");
                    }
                    b.append("    </string-array>\n");
                }
            }
        } else {
            return null;
        }
        return b.append("</resources>\n").toString();
    }

    /** The card goes out: recording ends and the phone is told with an unasked 41051. */
    public void ejectCard() throws IOException {
        cardPresent = false;
        camera.recording = false;
        Socket s = client;
        if (s != null) {
            synchronized (this) {
                byte[] frame = new byte[8];
                put32(frame, 0, 41051);
                s.getOutputStream().write(frame);
                s.getOutputStream().flush();
            }
        }
    }

    /** sunxi.db of the media folder's DCIM files, or null without a card. */
    private byte[] mediaDatabase() throws IOException {
        if (!cardPresent) {
            return null;
        }
        java.io.File file = java.io.File.createTempFile("sunxi", ".db");
        file.delete();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL("create table MediaFile100 (file text, createtime text, type integer, size integer)");
            java.util.List<java.io.File> media = new java.util.ArrayList<>();
            collect(new java.io.File(camera.mediaDir, "DCIM"), media);
            java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss", java.util.Locale.US);
            String root = camera.mediaDir.getCanonicalPath();
            for (java.io.File f : media) {
                String name = f.getName().toLowerCase(java.util.Locale.US);
                db.execSQL("insert into MediaFile100 values (?, ?, ?, ?)", new Object[]{
                        f.getCanonicalPath().substring(root.length()).replace(java.io.File.separatorChar, '/'),
                        fmt.format(new java.util.Date(f.lastModified())), name.endsWith(".mp4") ? 2 : 1, f.length()});
            }
        } finally {
            db.close();
        }
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    private static void collect(java.io.File dir, java.util.List<java.io.File> out) {
        java.io.File[] files = dir.listFiles();
        if (files != null) {
            for (java.io.File f : files) {
                String name = f.getName().toLowerCase(java.util.Locale.US);
                if (f.isDirectory()) {
                    collect(f, out);
                } else if (name.endsWith(".mp4") || name.endsWith(".jpg")) {
                    out.add(f);
                }
            }
        }
    }

    /** Starts both sockets; returns the UDP search port. */
    public int start() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        search = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread s = new Thread(this::answerSearches, "standin-w18-search");
        s.setDaemon(true);
        s.start();
        Thread a = new Thread(this::accept, "standin-w18-accept");
        a.setDaemon(true);
        a.start();
        return search.getLocalPort();
    }

    private void answerSearches() {
        byte[] buf = new byte[256];
        while (search != null && !search.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                search.receive(p);
                int uidSize = v316 ? 21 : 20;
                int portAt = v316 ? 38 : 36;
                byte[] rec = new byte[portAt + 2];
                byte[] uid = UID.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(uid, 0, rec, 0, Math.min(uidSize, uid.length));
                byte[] ip = "127.0.0.1".getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(ip, 0, rec, uidSize, ip.length);
                int port = server.getLocalPort();
                rec[portAt] = (byte) port;
                rec[portAt + 1] = (byte) (port >> 8);
                search.send(new DatagramPacket(rec, rec.length, p.getAddress(), p.getPort()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void accept() {
        while (server != null && !server.isClosed()) {
            try {
                Socket s = server.accept();
                client = s;
                serve(s);
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                int cmd = le32(head, 0);
                byte[] payload = new byte[le32(head, 4)];
                in.readFully(payload);
                // V316 sends a plain command's value as a short
                int value = payload.length >= 4 ? le32(payload, 0)
                        : payload.length >= 2 ? (payload[0] & 0xff) | ((payload[1] & 0xff) << 8) : 0;
                synchronized (received) {
                    received.put(cmd, value);
                }
                if (cmd == 1 || cmd == 2) {
                    stream(out, cmd == 1);
                } else if (v316) {
                    answerV316(out, cmd, payload, value);
                } else {
                    answer(out, cmd, value);
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** Stream start: AV frames every 100 ms on the command channel until stream stop. */
    private void stream(OutputStream out, boolean start) {
        if (!start || streamer != null) {
            streamer = start ? streamer : null;
            return;
        }
        Thread t = new Thread(() -> {
            long t0 = System.currentTimeMillis();
            for (int seq = 0; streamer == Thread.currentThread(); seq++) {
                byte[] frame = new byte[16];
                put32(frame, 0, com.lanterel.api.v.TYPE_AV_FRAME);
                put32(frame, 4, 8);
                put32(frame, 8, seq);
                put32(frame, 12, (int) (System.currentTimeMillis() - t0));
                try {
                    synchronized (this) {
                        out.write(frame);
                        out.flush();
                    }
                    Thread.sleep(100);
                } catch (IOException | InterruptedException e) {
                    break;
                }
            }
            if (streamer == Thread.currentThread()) {
                streamer = null; // the link ended
            }
        }, "standin-w18-stream");
        t.setDaemon(true);
        streamer = t;
        t.start();
    }

    private void answerV316(OutputStream out, int cmd, byte[] payload, int value) throws IOException {
        byte[] reply = new byte[0];
        if (cmd == 1607) {
            reply = new byte[8];
            put32(reply, 0, cardPresent ? (int) camera.sdTotalMiB : 0);
            put32(reply, 4, cardPresent ? (int) freeMiB : 0);
        } else if (cmd == 1636) {
            reply = new byte[4];
            put32(reply, 0, mode);
        } else if (cmd == 1617 || cmd == 1619) {
            int g = le32(payload, 0);
            List<StandInCamera.Setting> group = new ArrayList<>(groups.get(g).values());
            reply = new byte[8 + group.size() * 8];
            put32(reply, 0, g);
            put32(reply, 4, group.size());
            for (int i = 0; i < group.size(); i++) {
                put32(reply, 8 + i * 8, group.get(i).value);
                put32(reply, 12 + i * 8, i);
            }
        } else if (cmd == 1613) {
            mode = value;
        } else if (cmd == 1615) {
            String key = new String(payload, 8, payload.length - 8, StandardCharsets.UTF_8).trim();
            StandInCamera.Setting setting = groups.get(le32(payload, 0)).get(key);
            if (setting != null) {
                setting.value = le32(payload, 4);
            }
        } else if (cmd == 1634) {
            if (value == 1 && cardPresent) {
                camera.recording = true;
                camera.recordStartMillis = System.currentTimeMillis();
            } else if (value == 0) {
                camera.recording = false;
            }
        } else if (cmd == 1845) {
            reply = new byte[4];
            put32(reply, 0, camera.battery);
        }
        send(out, cmd + 1, reply);
        if (cmd == 1634 && value == 0) {
            send(out, 1638, new byte[]{5, 0, 0, 0, 0, 0, 0, 0}); // state: recording ended
        }
    }

    private void send(OutputStream out, int type, byte[] payload) throws IOException {
        byte[] frame = new byte[8 + payload.length];
        put32(frame, 0, type);
        put32(frame, 4, payload.length);
        System.arraycopy(payload, 0, frame, 8, payload.length);
        synchronized (this) {
            out.write(frame);
            out.flush();
        }
    }

    private void answer(OutputStream out, int cmd, int value) throws IOException {
        byte[] payload = new byte[0];
        if (cmd == 41002) {
            payload = new byte[8];
            put32(payload, 0, cardPresent ? (int) camera.sdTotalMiB : 0);
            put32(payload, 4, cardPresent ? (int) freeMiB : 0);
        } else if (cmd == 41018) {
            if (value == 1 && cardPresent) {
                camera.recording = true;
                camera.recordStartMillis = System.currentTimeMillis();
            } else if (value == 0) {
                camera.recording = false;
            }
        } else if (cmd == 41012) {
            payload = new byte[config.length * 4];
            for (int i = 0; i < config.length; i++) {
                put32(payload, i * 4, config[i]);
            }
        } else {
            for (int[] setting : SETTINGS) {
                if (setting[0] == cmd) {
                    config[setting[1]] = value;
                }
            }
        }
        byte[] frame = new byte[8 + payload.length];
        put32(frame, 0, cmd + 1);
        put32(frame, 4, payload.length);
        System.arraycopy(payload, 0, frame, 8, payload.length);
        synchronized (this) {
            out.write(frame);
            out.flush();
        }
    }

    private static int le32(byte[] b, int o) {
        return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8) | ((b[o + 2] & 0xff) << 16) | ((b[o + 3] & 0xff) << 24);
    }

    private static void put32(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >> 8);
        b[o + 2] = (byte) (v >> 16);
        b[o + 3] = (byte) (v >> 24);
    }

    @Override
    public void close() {
        streamer = null;
        if (search != null) {
            search.close();
        }
        try {
            if (server != null) {
                server.close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException ignored) {
        }
    }
}
