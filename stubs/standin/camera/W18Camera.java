// Stand-in W18/TUTK camera of the V3 generation, reached through the stand-in of the native (see the class comment).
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
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in W18/TUTK camera of the V3 generation, reached through the stand-in of the native
 * library (com.lanterel.api.v): it answers the LAN search datagram on 127.0.0.1 with its search
 * record (uid[20] ip[16] u16 port) and serves the command channel on TCP. A command
 * (u32 cmd | u32 length | payload) is answered with type cmd+1 (u32 type | u32 length | payload),
 * computed from its own state: 41002 the card size in MB (total, free; 0 without a card), 41012 all
 * settings as 16 ints, 41018 starts (1) or stops (0) recording, a setting command stores its int
 * and is acknowledged. Taking the card out pushes 41051 (card gone) unasked.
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

    private DatagramSocket search;
    private ServerSocket server;
    private Socket client;

    public W18Camera(StandInCamera camera) {
        this.camera = camera;
        camera.route("/tmp/data/.data/sqlite/sunxi.db", exchange -> {
            byte[] db = mediaDatabase();
            StandInCamera.send(exchange, db == null ? 404 : 200, "application/octet-stream", db == null ? new byte[0] : db);
        });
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
                byte[] rec = new byte[38];
                byte[] uid = UID.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(uid, 0, rec, 0, Math.min(20, uid.length));
                byte[] ip = "127.0.0.1".getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(ip, 0, rec, 20, ip.length);
                int port = server.getLocalPort();
                rec[36] = (byte) port;
                rec[37] = (byte) (port >> 8);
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
                int value = payload.length >= 4 ? le32(payload, 0) : 0;
                synchronized (received) {
                    received.put(cmd, value);
                }
                answer(out, cmd, value);
            }
        } catch (IOException ignored) {
        }
    }

    private void answer(OutputStream out, int cmd, int value) throws IOException {
        if (cmd == 1 || cmd == 2) {
            return; // stream start / stop: no answer on the command channel
        }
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
