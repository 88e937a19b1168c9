// Stand-in for generalplus.com.GPCamLib.CamWrapper, the GeneralPlus GPCam SDK (a jar plus a native
// library, not published in any registry). It speaks the GPSOCKET command channel itself over TCP
// (the camera's port 8081) and hands every reply to the registered GoPlusMsgListener, as the
// native library does. Frame, both directions, little-endian:
//   "GPSOCKET" | u16 type (1 command, 2 ack, 3 nak) | u8 index | u8 mode | u8 cmd id | u16 size | payload
// Commands are queued and sent one at a time; the next goes out when the reply to the previous
// one arrived or after 5 s. Multi-packet replies (file list, raw data, parameter file) end with an
// ack of size 0. The library-side work stays here: the file table (name mapping, sizes, times),
// the raw-data download into the download path with progress, the menu file written to disk.
package generalplus.com.GPCamLib;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CamWrapper {

    /** Address of a GeneralPlus camera on its own access point. */
    public static String COMMAND_URL = "192.168.25.1";

    /** Camera work modes, as GPCamSendSetMode takes them and the status packet reports them. */
    public static final int GPSOCK_MODE_Record = 0;
    public static final int GPSOCK_MODE_CapturePicture = 1;
    public static final int GPSOCK_MODE_Playback = 2;
    public static final int GPSOCK_MODE_Menu = 3;

    /** Command groups of the GPSOCKET frame (the mode byte). */
    static final int SOCK_GENERAL = 0;
    static final int SOCK_RECORD = 1;
    static final int SOCK_CAPTURE = 2;
    static final int SOCK_PLAYBACK = 3;
    static final int SOCK_MENU = 4;
    static final int SOCK_VENDOR = 0xFF;

    static final int TYPE_CMD = 1;
    static final int TYPE_ACK = 2;
    static final int TYPE_NAK = 3;
    static final byte[] TAG = "GPSOCKET".getBytes(StandardCharsets.US_ASCII);

    /** Connection states of GPCamGetStatus. */
    static final int STATE_IDLE = 0;
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;
    static final int STATE_FAILED = 3;
    static final int STATE_LOST = 10;

    /** NAK codes the library itself reports. */
    static final int ERROR_LOST_CONNECTION = 0xFFC0;
    static final int ERROR_SOCKET_CLOSED = 0xFFC1;

    public interface GoPlusMsgListener {
        void statusCallBack(int cmdIndex, int type, int mode, int cmdId, int dataSize, byte[] data);
    }

    private static CamWrapper instance;

    public static synchronized CamWrapper getComWrapperInstance() {
        if (instance == null) {
            instance = new CamWrapper();
        }
        return instance;
    }

    private static final class Cmd {
        final int mode;
        final int cmdId;
        final byte[] payload;

        Cmd(int mode, int cmdId, byte[] payload) {
            this.mode = mode;
            this.cmdId = cmdId;
            this.payload = payload == null ? new byte[0] : payload;
        }
    }

    private static final class FileEntry {
        char type;
        int number;
        byte[] time = new byte[6];
        int size;
    }

    private volatile GoPlusMsgListener listener;
    private volatile int state = STATE_IDLE;
    private Socket socket;
    private OutputStream out;
    private final LinkedBlockingQueue<Cmd> queue = new LinkedBlockingQueue<>();
    private final Object replyLock = new Object();
    private Cmd inFlight;
    private int cmdIndex;
    private String downloadPath = "";
    private Handler viewHandler;
    private boolean newFile = true;
    private final Map<Character, String[]> mapping = new HashMap<>();
    private final List<FileEntry> files = new ArrayList<>();
    private int fileCount;
    private final ByteArrayOutputStream transfer = new ByteArrayOutputStream();
    private int transferIndex = -1;
    private String transferName;
    private volatile int abortIndex = -1;

    public void setGoPlusMsgListener(GoPlusMsgListener l) {
        listener = l;
    }

    public void removeDevMsgListener() {
        listener = null;
    }

    public void SetGPCamSetDownloadPath(String path) {
        downloadPath = path == null ? "" : path;
    }

    public void SetViewHandler(Handler handler, int flag) {
        viewHandler = handler;
    }

    public void setIsNewFile(boolean isNew) {
        newFile = isNew;
    }

    public int GPCamGetStatus() {
        return state;
    }

    public int GPCamConnectToDevice(final String addr, final int port) {
        GPCamDisconnect();
        state = STATE_CONNECTING;
        Thread t = new Thread(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(addr, port), 3000);
                synchronized (CamWrapper.this) {
                    socket = s;
                    out = s.getOutputStream();
                }
                state = STATE_CONNECTED;
                startSender();
                readLoop(s);
            } catch (IOException e) {
                state = STATE_FAILED;
            }
        }, "gpcam-conn");
        t.setDaemon(true);
        t.start();
        return 0;
    }

    public synchronized int GPCamDisconnect() {
        queue.clear();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
        state = STATE_IDLE;
        return 0;
    }

    public int GPCamClearCommandQueue() {
        queue.clear();
        return 0;
    }

    public int GPCamAbort(int index) {
        abortIndex = index;
        return 0;
    }

    // General mode
    public int GPCamSendSetMode(int mode) {
        return enqueue(SOCK_GENERAL, 0, new byte[]{(byte) mode});
    }

    public int GPCamSendGetStatus() {
        return enqueue(SOCK_GENERAL, 1, null);
    }

    public int SetGPCamSendGetParameterFile(String name) {
        transferName = name;
        return enqueue(SOCK_GENERAL, 2, name.getBytes(StandardCharsets.US_ASCII));
    }

    public int GPCamSendRestartStreaming() {
        return enqueue(SOCK_GENERAL, 4, null);
    }

    public int GPCamSendGetSetPIP(int type) {
        return enqueue(SOCK_GENERAL, 6, new byte[]{(byte) type});
    }

    // Record / capture
    public int GPCamSendRecordCmd() {
        return enqueue(SOCK_RECORD, 0, null);
    }

    public int GPCamSendAudioOnOff(boolean on) {
        return enqueue(SOCK_RECORD, 1, new byte[]{(byte) (on ? 1 : 0)});
    }

    public int GPCamSendCapturePicture() {
        return enqueue(SOCK_CAPTURE, 0, null);
    }

    // Playback
    public int GPCamSendStartPlayback(int index) {
        return enqueue(SOCK_PLAYBACK, 0, u16(index));
    }

    public int GPCamSendPausePlayback() {
        return enqueue(SOCK_PLAYBACK, 1, null);
    }

    public int GPCamSendGetFullFileList() {
        synchronized (files) {
            files.clear();
            fileCount = 0;
        }
        return enqueue(SOCK_PLAYBACK, 2, null);
    }

    public int GPCamSendGetFileThumbnail(int index) {
        return enqueue(SOCK_PLAYBACK, 4, u16(index));
    }

    public int GPCamSendGetFileRawdata(int index) {
        abortIndex = -1;
        return enqueue(SOCK_PLAYBACK, 5, u16(index));
    }

    public int GPCamSendStopPlayback() {
        return enqueue(SOCK_PLAYBACK, 6, null);
    }

    public int GPCamSendDeleteFile(int index) {
        return enqueue(SOCK_PLAYBACK, 8, u16(index));
    }

    // Menu
    public int GPCamSendGetParameter(int id) {
        return enqueue(SOCK_MENU, 0, u32(id));
    }

    public int GPCamSendSetParameter(int id, int size, byte[] data) {
        int n = data == null ? 0 : Math.min(size, data.length);
        byte[] p = new byte[5 + n];
        System.arraycopy(u32(id), 0, p, 0, 4);
        p[4] = (byte) n;
        if (n > 0) {
            System.arraycopy(data, 0, p, 5, n);
        }
        return enqueue(SOCK_MENU, 1, p);
    }

    public int GPCamSendVendorCmd(byte[] data, int size) {
        byte[] p = new byte[Math.min(size, data == null ? 0 : data.length)];
        if (p.length > 0) {
            System.arraycopy(data, 0, p, 0, p.length);
        }
        return enqueue(SOCK_VENDOR, 0, p);
    }

    // File table
    /** "A=MOVI,avi;J=PICT,jpg": type letter to name prefix and extension. */
    public int GPCamSetFileNameMapping(String map) {
        synchronized (mapping) {
            mapping.clear();
            for (String part : map.split(";")) {
                String[] kv = part.split("=");
                if (kv.length == 2 && kv[0].length() == 1) {
                    String[] pe = kv[1].split(",");
                    if (pe.length == 2) {
                        mapping.put(kv[0].charAt(0), pe);
                    }
                }
            }
            return mapping.size();
        }
    }

    /** Number of listed files whose type letter has no name mapping. */
    public int GPCamCheckFileMapping() {
        int unmapped = 0;
        synchronized (files) {
            for (FileEntry f : files) {
                synchronized (mapping) {
                    if (!mapping.containsKey(f.type)) {
                        unmapped++;
                    }
                }
            }
        }
        return unmapped;
    }

    public String GPCamGetFileName(int index) {
        FileEntry f = entry(index);
        if (f == null) {
            return null;
        }
        String[] pe;
        synchronized (mapping) {
            pe = mapping.get(f.type);
        }
        if (pe == null) {
            return null;
        }
        return String.format("%s%04d.%s", pe[0], f.number, pe[1]);
    }

    public int GPCamGetFileSize(int index) {
        FileEntry f = entry(index);
        return f == null ? -1 : f.size;
    }

    public int GPCamGetFileTime(int index, byte[] time) {
        FileEntry f = entry(index);
        if (f == null || time == null) {
            return -1;
        }
        System.arraycopy(f.time, 0, time, 0, Math.min(6, time.length));
        return 0;
    }

    private FileEntry entry(int index) {
        synchronized (files) {
            return index >= 0 && index < files.size() ? files.get(index) : null;
        }
    }

    // Channel
    private int enqueue(int mode, int cmdId, byte[] payload) {
        if (state != STATE_CONNECTED) {
            return -1;
        }
        queue.add(new Cmd(mode, cmdId, payload));
        return 0;
    }

    private void startSender() {
        Thread t = new Thread(() -> {
            while (state == STATE_CONNECTED) {
                try {
                    Cmd c = queue.poll(100, TimeUnit.MILLISECONDS);
                    if (c != null) {
                        send(c);
                        synchronized (replyLock) {
                            long end = System.currentTimeMillis() + 5000;
                            while (inFlight == c && System.currentTimeMillis() < end) {
                                replyLock.wait(50);
                            }
                            inFlight = null;
                        }
                    }
                } catch (InterruptedException | IOException e) {
                    break;
                }
            }
        }, "gpcam-send");
        t.setDaemon(true);
        t.start();
    }

    private void send(Cmd c) throws IOException {
        byte[] frame;
        synchronized (replyLock) {
            inFlight = c;
            cmdIndex = (cmdIndex + 1) & 0xFF;
            frame = frame(TYPE_CMD, cmdIndex, c.mode, c.cmdId, c.payload);
        }
        OutputStream o;
        synchronized (this) {
            o = out;
        }
        if (o == null) {
            throw new IOException("not connected");
        }
        o.write(frame);
        o.flush();
    }

    static byte[] frame(int type, int index, int mode, int cmdId, byte[] payload) {
        byte[] f = new byte[TAG.length + 7 + payload.length];
        System.arraycopy(TAG, 0, f, 0, TAG.length);
        int p = TAG.length;
        f[p++] = (byte) type;
        f[p++] = (byte) (type >> 8);
        f[p++] = (byte) index;
        f[p++] = (byte) mode;
        f[p++] = (byte) cmdId;
        f[p++] = (byte) payload.length;
        f[p++] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, p, payload.length);
        return f;
    }

    private void readLoop(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] head = new byte[TAG.length + 7];
            while (true) {
                readFully(in, head);
                int p = TAG.length;
                int type = (head[p] & 0xff) | ((head[p + 1] & 0xff) << 8);
                int index = head[p + 2] & 0xff;
                int mode = head[p + 3] & 0xff;
                int cmdId = head[p + 4] & 0xff;
                int size = (head[p + 5] & 0xff) | ((head[p + 6] & 0xff) << 8);
                byte[] data = new byte[size];
                readFully(in, data);
                onReply(index, type, mode, cmdId, data);
            }
        } catch (IOException e) {
            boolean wasConnected = state == STATE_CONNECTED;
            synchronized (this) {
                if (socket == s) {
                    state = STATE_LOST;
                }
            }
            if (wasConnected && state == STATE_LOST) {
                deliver(cmdIndex, TYPE_NAK, SOCK_GENERAL, 0, u16(ERROR_SOCKET_CLOSED));
            }
        }
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int got = 0;
        while (got < buf.length) {
            int n = in.read(buf, got, buf.length - got);
            if (n < 0) {
                throw new IOException("closed");
            }
            got += n;
        }
    }

    private void onReply(int index, int type, int mode, int cmdId, byte[] data) {
        boolean done = true;
        if (type == TYPE_ACK && mode == SOCK_PLAYBACK && cmdId == 2) {
            onFileCount(index, data);
        } else if (type == TYPE_ACK && mode == SOCK_PLAYBACK && cmdId == 3) {
            done = onNameList(index, data);
        } else if (type == TYPE_ACK && mode == SOCK_PLAYBACK && cmdId == 5) {
            done = onRawData(index, data);
        } else if (type == TYPE_ACK && mode == SOCK_GENERAL && cmdId == 2) {
            done = onParameterFile(index, data);
        } else {
            deliver(index, type, mode, cmdId, data);
        }
        if (done) {
            synchronized (replyLock) {
                inFlight = null;
                replyLock.notifyAll();
            }
        }
    }

    private void onFileCount(int index, byte[] data) {
        int count = data.length >= 2 ? (data[0] & 0xff) | ((data[1] & 0xff) << 8) : 0;
        synchronized (files) {
            fileCount = count;
        }
        deliver(index, TYPE_ACK, SOCK_PLAYBACK, 2, data);
        if (count > 0) {
            queue.add(new Cmd(SOCK_PLAYBACK, 3, u16(0)));
        }
    }

    /**
     * Entries of 9 bytes (type letter, u16 number, 6 time bytes yy MM dd HH mm ss) plus a u32 size
     * when the firmware writes the new file format. The listener gets start index and count.
     */
    private boolean onNameList(int index, byte[] data) {
        if (data.length == 0) {
            return true;
        }
        int entrySize = newFile ? 13 : 9;
        int start;
        int n = data.length / entrySize;
        synchronized (files) {
            start = files.size();
            for (int i = 0; i < n; i++) {
                int o = i * entrySize;
                FileEntry f = new FileEntry();
                f.type = (char) (data[o] & 0xff);
                f.number = (data[o + 1] & 0xff) | ((data[o + 2] & 0xff) << 8);
                System.arraycopy(data, o + 3, f.time, 0, 6);
                if (newFile) {
                    f.size = (data[o + 9] & 0xff) | ((data[o + 10] & 0xff) << 8)
                            | ((data[o + 11] & 0xff) << 16) | ((data[o + 12] & 0xff) << 24);
                }
                files.add(f);
            }
        }
        deliver(index, TYPE_ACK, SOCK_PLAYBACK, 3, new byte[]{(byte) start, (byte) (start >> 8), (byte) n});
        return false;
    }

    /** Raw data arrives in chunks; the first carries the u32 total size. */
    private boolean onRawData(int index, byte[] data) {
        if (transferIndex < 0) {
            transfer.reset();
            transferIndex = index;
        }
        if (data.length > 0) {
            transfer.write(data, 0, data.length);
            int total = transfer.size() >= 4 ? u32(transfer.toByteArray(), 0) : 0;
            int percent = total > 0 ? Math.min(100, (transfer.size() - 4) * 100 / total) : 0;
            if (abortIndex < 0) {
                deliver(index, TYPE_ACK, SOCK_PLAYBACK, 5, new byte[]{0, (byte) percent});
            }
            return false;
        }
        byte[] all = transfer.toByteArray();
        transferIndex = -1;
        int fileIndex = inFlight != null && inFlight.payload.length >= 2
                ? (inFlight.payload[0] & 0xff) | ((inFlight.payload[1] & 0xff) << 8) : 0;
        if (abortIndex >= 0) {
            abortIndex = -1;
            return true;
        }
        String name = GPCamGetFileName(fileIndex);
        File dest = new File(downloadPath, name == null ? "file" + fileIndex : name);
        int error = 0;
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            fos.write(all, Math.min(4, all.length), Math.max(0, all.length - 4));
        } catch (IOException e) {
            error = 1;
        }
        byte[] path = dest.getAbsolutePath().getBytes(StandardCharsets.ISO_8859_1);
        byte[] r = new byte[5 + path.length];
        r[0] = 1;
        r[1] = (byte) fileIndex;
        r[2] = (byte) error;
        r[3] = (byte) path.length;
        r[4] = (byte) (path.length >> 8);
        System.arraycopy(path, 0, r, 5, path.length);
        deliver(index, TYPE_ACK, SOCK_PLAYBACK, 5, r);
        return true;
    }

    /** The parameter file arrives in chunks and is written to the download path. */
    private boolean onParameterFile(int index, byte[] data) {
        if (data.length > 0) {
            if (transferIndex < 0) {
                transfer.reset();
                transferIndex = index;
            }
            transfer.write(data, 0, data.length);
            return false;
        }
        transferIndex = -1;
        try (FileOutputStream fos = new FileOutputStream(new File(downloadPath, transferName))) {
            fos.write(transfer.toByteArray());
        } catch (IOException e) {
            deliver(index, TYPE_NAK, SOCK_GENERAL, 2, u16(0xFFFF));
            return true;
        }
        deliver(index, TYPE_ACK, SOCK_GENERAL, 2, new byte[0]);
        return true;
    }

    private void deliver(int index, int type, int mode, int cmdId, byte[] data) {
        GoPlusMsgListener l = listener;
        if (l != null) {
            l.statusCallBack(index, type, mode, cmdId, data.length, data);
        }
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
}
