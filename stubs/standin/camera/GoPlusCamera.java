// Stand-in GeneralPlus camera (API type 7): the GPSOCKET command port (8081 on a real camera) on (see the class comment).
package standin.camera;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in GeneralPlus camera (API type 7): the GPSOCKET command port (8081 on a real camera) on
 * 127.0.0.1, answered from its own state: work mode, recording, microphone, card, settings by id,
 * the files of the {@link StandInCamera} media folder and its menu file. Frame, both directions,
 * little-endian: "GPSOCKET" | u16 type (1 command, 2 ack, 3 nak) | u8 index | u8 group | u8 cmd |
 * u16 size | payload. Long answers (name list, raw data, menu file) end with an empty ack.
 * {@link #pushStatus()} sends the status packet unasked, as the camera does when its buttons are
 * used. 768/769 are its Wi-Fi name and password; setting 0x0207 formats the card, 0x0208 puts
 * the parameters back to their factory values. Thumbnails (3/4) are made from the file itself
 * ({@link FileThumbnail}), a video's carrying its length; {@link #startStream}
 * serves its picture over RTSP (port 8080 on a real camera, "/?action=stream"): the file playback
 * started (3/0) until it is stopped (3/6), else its live view.
 */
public class GoPlusCamera implements Closeable {

    static final byte[] TAG = "GPSOCKET".getBytes(StandardCharsets.US_ASCII);
    static final int ACK = 2;
    static final int NAK = 3;
    static final int NO_STORAGE = 0xFFFB;
    static final int UNSUPPORTED = 0xFFFE;
    static final int CHUNK = 4096;

    public final StandInCamera camera;
    /** Work mode as the status packet reports it: 0 record, 1 capture, 2 playback, 3 menu. */
    public volatile int mode;
    public volatile boolean mic = true;
    public volatile boolean cardPresent = true;
    public final Map<Integer, byte[]> parameters = new LinkedHashMap<>();
    public volatile String menuXml = "<Menu><Categories></Categories></Menu>";
    /** The setting ids of the menu's format and reset actions (the app's defaults, as its empty menu file gives no others). */
    static final int FORMAT = 0x0207;
    static final int RESET = 0x0208;
    /** Parameter values as they left the factory, taken when the camera is first started. */
    private final Map<Integer, byte[]> factory = new LinkedHashMap<>();
    /** Index of the file being played back (3/0), -1 while none is. */
    public volatile int playing = -1;
    private RtspStream stream;

    private ServerSocket server;
    private final List<Socket> clients = new ArrayList<>();

    public GoPlusCamera(StandInCamera camera) {
        this.camera = camera;
        parameters.put(768, "GP_STANDIN".getBytes(StandardCharsets.US_ASCII));
        parameters.put(769, "12345678".getBytes(StandardCharsets.US_ASCII));
        parameters.put(36866, "GP-STANDIN".getBytes(StandardCharsets.US_ASCII));
        parameters.put(36873, "1".getBytes(StandardCharsets.US_ASCII));
    }

    /** Listens on 127.0.0.1:port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        synchronized (factory) {
            if (factory.isEmpty()) {
                factory.putAll(parameters);
            }
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(() -> {
            while (server != null && !server.isClosed()) {
                try {
                    Socket s = server.accept();
                    synchronized (clients) {
                        clients.add(s);
                    }
                    Thread t = new Thread(() -> serve(s), "standin-gp");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    break;
                }
            }
        }, "standin-gp-accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    /** Serves the camera's picture over RTSP on 127.0.0.1:port; returns the port. */
    public int startStream(int port) throws IOException {
        stream = new RtspStream(() -> {
            List<File> list = files();
            int i = playing;
            if (i >= 0 && i < list.size()) {
                return Arrays.asList("-re", "-i", list.get(i).getPath());
            }
            return Arrays.asList("-re", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=15");
        });
        return stream.start(port);
    }

    /** Sends the status packet to every connected phone without being asked. */
    public void pushStatus() {
        List<Socket> copy;
        synchronized (clients) {
            copy = new ArrayList<>(clients);
        }
        for (Socket s : copy) {
            try {
                write(s.getOutputStream(), ACK, 0, 0, 1, status());
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[TAG.length + 7];
            while (true) {
                in.readFully(head);
                int p = TAG.length;
                int index = head[p + 2] & 0xff;
                int group = head[p + 3] & 0xff;
                int cmd = head[p + 4] & 0xff;
                byte[] payload = new byte[(head[p + 5] & 0xff) | ((head[p + 6] & 0xff) << 8)];
                in.readFully(payload);
                Thread.sleep(20);
                answer(out, index, group, cmd, payload);
            }
        } catch (IOException | InterruptedException ignored) {
        } finally {
            synchronized (clients) {
                clients.remove(s);
            }
        }
    }

    private void answer(OutputStream out, int index, int group, int cmd, byte[] p) throws IOException {
        switch (group << 8 | cmd) {
            case 0x0000: // set mode
                mode = p.length > 0 ? p[0] & 0xff : mode;
                write(out, ACK, index, group, cmd, new byte[0]);
                break;
            case 0x0001: // status
                write(out, ACK, index, group, cmd, status());
                break;
            case 0x0002: // parameter file
                chunks(out, index, group, cmd, menuXml.getBytes(StandardCharsets.UTF_8), CHUNK);
                break;
            case 0x0100: // record toggle
                if (!cardPresent) {
                    write(out, NAK, index, group, cmd, u16(NO_STORAGE));
                    break;
                }
                camera.recording = !camera.recording;
                camera.recordStartMillis = camera.recording ? System.currentTimeMillis() : 0;
                write(out, ACK, index, group, cmd, new byte[0]);
                break;
            case 0x0101: // audio on/off
                mic = p.length > 0 && p[0] != 0;
                write(out, ACK, index, group, cmd, new byte[0]);
                break;
            case 0x0302: // file count
                write(out, ACK, index, group, cmd, u16(files().size()));
                break;
            case 0x0303: // name list
                chunks(out, index, group, cmd, nameList(), 13 * 100);
                break;
            case 0x0305: { // raw data
                File f = file(p);
                if (f == null) {
                    write(out, NAK, index, group, cmd, u16(UNSUPPORTED));
                    break;
                }
                byte[] data = read(f);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                b.write(u32(data.length));
                b.write(data);
                chunks(out, index, group, cmd, b.toByteArray(), CHUNK);
                break;
            }
            case 0x0308: { // delete
                File f = file(p);
                if (f == null || !f.delete()) {
                    write(out, NAK, index, group, cmd, u16(UNSUPPORTED));
                    break;
                }
                write(out, ACK, index, group, cmd, new byte[0]);
                break;
            }
            case 0x0400: { // get parameter
                int id = p.length >= 4 ? u32(p, 0) : -1;
                byte[] value = parameters.get(id);
                if (value == null) {
                    write(out, NAK, index, group, cmd, u16(UNSUPPORTED));
                    break;
                }
                byte[] r = Arrays.copyOf(u32(id), 4 + value.length);
                System.arraycopy(value, 0, r, 4, value.length);
                write(out, ACK, index, group, cmd, r);
                break;
            }
            case 0x0401: { // set parameter
                int id = p.length >= 5 ? u32(p, 0) : -1;
                if (id == FORMAT || id == RESET) {
                    boolean done = id == RESET ? reset() : format();
                    write(out, done ? ACK : NAK, index, group, cmd, done ? new byte[0] : u16(NO_STORAGE));
                    break;
                }
                if (!parameters.containsKey(id)) {
                    write(out, NAK, index, group, cmd, u16(UNSUPPORTED));
                    break;
                }
                parameters.put(id, Arrays.copyOfRange(p, 5, 5 + Math.min(p[4] & 0xff, p.length - 5)));
                write(out, ACK, index, group, cmd, new byte[0]);
                break;
            }
            case 0x0300: // playback start
                playing = p.length >= 2 ? (p[0] & 0xff) | ((p[1] & 0xff) << 8) : -1;
                write(out, ACK, index, group, cmd, new byte[0]);
                break;
            case 0x0306: // playback stop
                playing = -1;
                write(out, ACK, index, group, cmd, new byte[0]);
                break;
            case 0x0304: { // thumbnail: u16 index, u16 size, the JPEG (a video's carries its length)
                File f = file(p);
                byte[] jpeg = f == null ? null : FileThumbnail.of(f, 160);
                if (jpeg != null && !f.getName().toLowerCase(Locale.US).endsWith(".jpg")) {
                    jpeg = withLength(jpeg, seconds(f));
                }
                if (jpeg == null || jpeg.length > 0xFFFF - 4) {
                    write(out, NAK, index, group, cmd, u16(UNSUPPORTED));
                    break;
                }
                byte[] r = new byte[4 + jpeg.length];
                r[0] = p[0];
                r[1] = p[1];
                r[2] = (byte) jpeg.length;
                r[3] = (byte) (jpeg.length >> 8);
                System.arraycopy(jpeg, 0, r, 4, jpeg.length);
                write(out, ACK, index, group, cmd, r);
                break;
            }
            case 0x0004: // restart streaming
            case 0x0006: // picture in picture
            case 0x0301: // playback pause
            case 0xFF00: // vendor command
                write(out, ACK, index, group, cmd, new byte[0]);
                break;
            default:
                write(out, NAK, index, group, cmd, u16(UNSUPPORTED));
        }
    }

    /**
     * The video thumbnail with the video's length in it, where the app reads it (GoPlusUtils):
     * "TIME" at byte 25, then the seconds as u32 little-endian, in an APP15 segment put after the
     * JPEG's JFIF segment (or after its start marker when it has none).
     */
    private static byte[] withLength(byte[] jpeg, long seconds) {
        int at = (jpeg[2] & 0xff) == 0xFF && (jpeg[3] & 0xff) == 0xE0 ? 4 + ((jpeg[4] & 0xff) << 8 | (jpeg[5] & 0xff)) : 2;
        int pad = 25 - (at + 4);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(jpeg, 0, at);
        b.write(0xFF);
        b.write(0xEF);
        b.write(0);
        b.write(2 + pad + 8);
        b.write(new byte[pad], 0, pad);
        b.write("TIME".getBytes(StandardCharsets.US_ASCII), 0, 4);
        b.write(u32((int) seconds), 0, 4);
        b.write(jpeg, at, jpeg.length - at);
        return b.toByteArray();
    }

    /** A video's length in whole seconds, as ffprobe reads it; 0 when it reads none. */
    private static long seconds(File f) throws IOException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                f.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (InputStream in = p.getInputStream()) {
            return Math.round(Double.parseDouble(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Every parameter (the Wi-Fi name 768 and password 769 too) back to its factory value. */
    private boolean reset() {
        synchronized (factory) {
            parameters.putAll(factory);
        }
        return true;
    }

    /** Empties the card; false without one. */
    private boolean format() {
        if (!cardPresent) {
            return false;
        }
        File[] all = camera.mediaDir.listFiles();
        if (all != null) {
            for (File f : all) {
                f.delete();
            }
        }
        return true;
    }

    /** Mode, flags (1 recording or capturing, 2 mic), RTSP bit, delete bit, pts, card state. */
    private byte[] status() {
        byte[] s = new byte[24];
        s[0] = (byte) mode;
        s[1] = (byte) ((camera.recording ? 1 : 0) | (mic ? 2 : 0));
        s[2] = (byte) 0x80;
        s[3] = (byte) 0x80;
        long pts = camera.recording ? System.currentTimeMillis() - camera.recordStartMillis : 0;
        System.arraycopy(u32((int) pts), 0, s, 5, 4);
        s[15] = (byte) (cardPresent ? 1 : 0);
        return s;
    }

    private List<File> files() {
        List<File> list = new ArrayList<>();
        File[] all = cardPresent ? camera.mediaDir.listFiles() : null;
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                if (f.isFile()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    private File file(byte[] p) {
        int i = p.length >= 2 ? (p[0] & 0xff) | ((p[1] & 0xff) << 8) : -1;
        List<File> list = files();
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    /** Entries of the name list: type letter, u16 number, yy MM dd HH mm ss, u32 size. */
    private byte[] nameList() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int number = 0;
        Calendar c = Calendar.getInstance();
        for (File f : files()) {
            boolean photo = f.getName().toLowerCase(Locale.US).endsWith(".jpg");
            b.write(photo ? 'J' : 'A');
            b.write(u16(number++));
            c.setTimeInMillis(f.lastModified());
            b.write(new byte[]{(byte) (c.get(Calendar.YEAR) % 100), (byte) (c.get(Calendar.MONTH) + 1),
                    (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                    (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
            b.write(u32((int) f.length()));
        }
        return b.toByteArray();
    }

    private static byte[] read(File f) throws IOException {
        try (FileInputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    /** Name-list chunks hold whole 13-byte entries. */
    private static void chunks(OutputStream out, int index, int group, int cmd, byte[] data, int step) throws IOException {
        for (int o = 0; o < data.length; o += step) {
            write(out, ACK, index, group, cmd, Arrays.copyOfRange(data, o, Math.min(data.length, o + step)));
        }
        write(out, ACK, index, group, cmd, new byte[0]);
    }

    private static synchronized void write(OutputStream out, int type, int index, int group, int cmd, byte[] payload) throws IOException {
        byte[] f = new byte[TAG.length + 7 + payload.length];
        System.arraycopy(TAG, 0, f, 0, TAG.length);
        int p = TAG.length;
        f[p] = (byte) type;
        f[p + 1] = (byte) (type >> 8);
        f[p + 2] = (byte) index;
        f[p + 3] = (byte) group;
        f[p + 4] = (byte) cmd;
        f[p + 5] = (byte) payload.length;
        f[p + 6] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, p + 7, payload.length);
        out.write(f);
        out.flush();
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }

    private static byte[] u32(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static int u32(byte[] b, int o) {
        return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8) | ((b[o + 2] & 0xff) << 16) | ((b[o + 3] & 0xff) << 24);
    }

    @Override
    public void close() {
        if (stream != null) {
            stream.close();
        }
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
    }
}
