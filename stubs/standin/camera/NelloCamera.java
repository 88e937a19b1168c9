// Stand-in Nello camera (API type 5), added to a StandInCamera: its binary command socket (see the class comment).
package standin.camera;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in Nello camera (API type 5) on a TCP socket on 127.0.0.1. Frames both ways are a 12-byte
 * header (0xfff0, u16 checksum, u16 version, u32 command, u16 length) and the payload. On connect
 * it sends its product info (0x0001, the device id in payload bytes 8..13). It answers from the
 * state of its {@link StandInCamera}: 0x4001 stops recording (answer 0x3004), 0x4002 starts it,
 * 0x8007 gives the card size in MiB (total, free as u32, answer 0x8008), 0x800f formats the card
 * (answer 0x8010), 0x6003 sets the clock (7 bytes: u16 year, month, day, hour, minute, second),
 * a setting command 0x70xx/0x71xx stores its one-byte value and is answered with command + 1.
 */
public class NelloCamera implements Closeable {

    public static final byte[] DEVICE_ID = {0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F};

    public final StandInCamera camera;
    /** Setting command to its last value. */
    public final Map<Integer, Integer> settings = new ConcurrentHashMap<>();
    public volatile byte[] clock;

    private ServerSocket server;
    private final java.util.List<Socket> clients = new java.util.concurrent.CopyOnWriteArrayList<>();

    public NelloCamera(StandInCamera camera) {
        this.camera = camera;
    }

    /** Starts listening; returns the port. */
    public int start() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (server != null && !server.isClosed()) {
                try {
                    Socket client = server.accept();
                    clients.add(client);
                    Thread t = new Thread(() -> serve(client), "standin-nello-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    break;
                }
            }
        }, "standin-nello");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private void serve(Socket client) {
        try (Socket s = client; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] info = new byte[16];
            System.arraycopy(DEVICE_ID, 0, info, 8, DEVICE_ID.length);
            write(out, 0x0001, info);
            byte[] head = new byte[12];
            while (readFully(in, head)) {
                int cmd = (int) u32(head, 6);
                byte[] payload = new byte[u16(head, 10)];
                if (!readFully(in, payload)) {
                    break;
                }
                answer(out, cmd, payload);
            }
        } catch (IOException ignored) {
        }
    }

    private void answer(OutputStream out, int cmd, byte[] payload) throws IOException {
        if (cmd == 0x4001) {
            camera.recording = false;
            write(out, 0x3004, new byte[0]);
        } else if (cmd == 0x4002) {
            camera.recording = true;
            camera.recordStartMillis = System.currentTimeMillis();
        } else if (cmd == 0x8007) {
            long used = 0;
            java.io.File[] files = camera.mediaDir.listFiles();
            if (files != null) {
                for (java.io.File f : files) {
                    used += f.length();
                }
            }
            byte[] sd = new byte[8];
            put32(sd, 0, camera.sdTotalMiB);
            put32(sd, 4, camera.sdTotalMiB - used / (1024 * 1024));
            write(out, 0x8008, sd);
        } else if (cmd == 0x800f) {
            java.io.File[] files = camera.mediaDir.listFiles();
            if (files != null) {
                for (java.io.File f : files) {
                    f.delete();
                }
            }
            write(out, 0x8010, new byte[0]);
        } else if (cmd == 0x6003) {
            clock = payload;
        } else if ((cmd & 0xff00) == 0x7000 || (cmd & 0xff00) == 0x7100) {
            settings.put(cmd, payload.length > 0 ? payload[0] & 0xff : -1);
            write(out, cmd + 1, new byte[0]);
        }
    }

    private static synchronized void write(OutputStream out, int cmd, byte[] payload) throws IOException {
        byte[] frame = new byte[12 + payload.length];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xf0;
        frame[5] = 1;
        put32(frame, 6, cmd);
        frame[10] = (byte) (payload.length >> 8);
        frame[11] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 12, payload.length);
        int sum = 0;
        for (int i = 4; i < frame.length; i++) {
            sum += frame[i];
        }
        frame[2] = (byte) (sum >> 8);
        frame[3] = (byte) sum;
        out.write(frame);
        out.flush();
    }

    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    private static int u16(byte[] b, int off) {
        return (b[off] & 0xff) << 8 | (b[off + 1] & 0xff);
    }

    private static long u32(byte[] b, int off) {
        return (long) u16(b, off) << 16 | u16(b, off + 2);
    }

    private static void put32(byte[] b, int off, long v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    @Override
    public void close() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }
}
