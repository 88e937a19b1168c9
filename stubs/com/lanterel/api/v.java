// Stand-in for com.lanterel.api.v, the JNI entry of the native W18/TUTK camera library (shipped
// only as a .so with the vendor SDK). It does the library's job in Java with its own wire format:
//  - search (sed): one UDP datagram "W18SEARCH" to searchHost:searchPort; each answer datagram is a
//    LAN search record and is raised as type 12322 with sid -1;
//  - connect (cd): TCP to the address of the last search record with that uid; raised as 12289
//    with a new session id, or -1 on failure; the camera closing the link raises 12290;
//  - commands (sac): frame u32 cmd | u32 length | payload, little-endian; every frame the camera
//    sends (u32 type | u32 length | payload) is raised as that type for the session;
//  - stream (ss/ssm): sent as commands 1 and 2; the view callbacks 53264/53265 follow. The camera
//    streams AV frames (type TYPE_AV_FRAME); the first one after a stream start is shown, raised as
//    53266 (frame shown) for the session.
//  - video renderer (svi/svr): there is no decoder here, so no frame is ever drawn; svi keeps the
//    surface size and svr reports 0 frames drawn.
// The package check (it) is the SDK licence check: this stand-in holds no licence and refuses.
package com.lanterel.api;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class v {

    public interface W18JniCallbackListener {
        void callbackMsgRtn(int sid, byte[] data, int type, byte[] extra, int online);
    }

    /** Where the LAN search datagram goes; the broadcast address on a camera's access point. */
    public static String searchHost = "255.255.255.255";
    public static int searchPort = 32108;

    static final int TYPE_CONNECT = 12289;
    static final int TYPE_DISCONNECT = 12290;
    static final int TYPE_SEARCH = 12322;
    static final int TYPE_ERROR = 8196;
    static final int TYPE_VIEW_RESUME = 53264;
    static final int TYPE_VIEW_PAUSE = 53265;
    static final int TYPE_FRAME_SHOWN = 53266;
    /** A frame of the camera's stream on the link (own wire type, never raised as such). */
    public static final int TYPE_AV_FRAME = 0x10000;
    static final int CMD_STREAM_START = 1;
    static final int CMD_STREAM_STOP = 2;

    public static Object j;

    private static W18JniCallbackListener listener;
    private static int netType = -1;
    private static int nextSid = 1;
    private static final Map<String, InetSocketAddress> found = new HashMap<>();
    private static final Map<Integer, Socket> sessions = new HashMap<>();
    /** Sessions whose stream has shown its first frame since the last stream start. */
    private static final java.util.Set<Integer> shown = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    public static void setJniCallbackListener(W18JniCallbackListener l) {
        listener = l;
    }

    public static void st(Object context) {
    }

    /** Package licence check: no licence is held here, so the answer is always an error. */
    public static String it(String packageName, int serial) {
        return "error: package not licensed";
    }

    public static int yt(int type) {
        netType = type;
        return 0;
    }

    public static int dt() {
        synchronized (sessions) {
            for (Socket s : sessions.values()) {
                closeQuietly(s);
            }
            sessions.clear();
        }
        netType = -1;
        return 0;
    }

    public static int sed() {
        if (netType < 0) {
            return -1;
        }
        Thread t = new Thread(v::search, "w18-search");
        t.setDaemon(true);
        t.start();
        return 0;
    }

    private static void search() {
        try (DatagramSocket ds = new DatagramSocket()) {
            ds.setBroadcast(true);
            ds.setSoTimeout(400);
            byte[] req = ("W18SEARCH" + netType).getBytes(StandardCharsets.US_ASCII);
            ds.send(new DatagramPacket(req, req.length, InetAddress.getByName(searchHost), searchPort));
            byte[] buf = new byte[512];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    ds.receive(p);
                } catch (SocketTimeoutException e) {
                    return;
                }
                byte[] rec = new byte[p.getLength()];
                System.arraycopy(p.getData(), 0, rec, 0, rec.length);
                remember(rec);
                raise(-1, rec, TYPE_SEARCH);
            }
        } catch (IOException e) {
            raise(-1, null, TYPE_ERROR);
        }
    }

    /** Record layouts: V3 uid[20] ip[16] u16 port; V316 uid[21] ip[16] pad u16 port. */
    private static void remember(byte[] rec) {
        int uidLen = netType == 1 ? 21 : 20;
        int portAt = netType == 1 ? 38 : 36;
        if (rec.length < portAt + 2) {
            return;
        }
        String uid = new String(rec, 0, uidLen, StandardCharsets.US_ASCII).trim();
        String ip = new String(rec, uidLen, 16, StandardCharsets.US_ASCII).trim();
        int port = (rec[portAt] & 0xff) | ((rec[portAt + 1] & 0xff) << 8);
        synchronized (found) {
            found.put(uid, new InetSocketAddress(ip, port));
        }
    }

    public static int cd(final String uid, String password) {
        final InetSocketAddress addr;
        synchronized (found) {
            addr = found.get(uid);
        }
        if (addr == null) {
            return -1;
        }
        Thread t = new Thread(() -> {
            Socket s = new Socket();
            int sid;
            try {
                s.connect(addr, 3000);
                synchronized (sessions) {
                    sid = nextSid++;
                    sessions.put(sid, s);
                }
            } catch (IOException e) {
                closeQuietly(s);
                raise(-1, null, TYPE_CONNECT);
                return;
            }
            raise(sid, null, TYPE_CONNECT);
            readLoop(sid, s);
        }, "w18-connect");
        t.setDaemon(true);
        t.start();
        return 0;
    }

    private static void readLoop(int sid, Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                int type = le32(head, 0);
                int len = le32(head, 4);
                byte[] data = new byte[len];
                in.readFully(data);
                if (type != TYPE_AV_FRAME) {
                    raise(sid, data, type);
                } else if (shown.add(sid)) {
                    raise(sid, null, TYPE_FRAME_SHOWN);
                }
            }
        } catch (IOException e) {
            boolean open;
            synchronized (sessions) {
                open = sessions.remove(sid) != null;
            }
            if (open) {
                raise(sid, null, TYPE_DISCONNECT);
            }
        }
    }

    public static int dd(int sid) {
        Socket s;
        synchronized (sessions) {
            s = sessions.remove(sid);
        }
        if (s == null) {
            return -1;
        }
        closeQuietly(s);
        return 0;
    }

    public static int ss(int sid) {
        shown.remove(sid);
        int r = sac(sid, CMD_STREAM_START, null, 0);
        if (r == 0) {
            raise(sid, null, TYPE_VIEW_RESUME);
        }
        return r;
    }

    public static int ssm(int sid) {
        int r = sac(sid, CMD_STREAM_STOP, null, 0);
        if (r == 0) {
            raise(sid, null, TYPE_VIEW_PAUSE);
        }
        return r;
    }

    private static int viewWidth;
    private static int viewHeight;

    /** Prepares the renderer for a GL surface of this size. */
    public static int svi(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        return 0;
    }

    /** Draws the newest decoded frame; returns the number of frames drawn. */
    public static int svr() {
        return 0;
    }

    public static int sac(int sid, int cmd, byte[] data, int len) {
        Socket s;
        synchronized (sessions) {
            s = sessions.get(sid);
        }
        if (s == null) {
            return -1;
        }
        int n = data == null ? 0 : Math.min(len, data.length);
        byte[] frame = new byte[8 + n];
        put32(frame, 0, cmd);
        put32(frame, 4, n);
        if (n > 0) {
            System.arraycopy(data, 0, frame, 8, n);
        }
        try {
            OutputStream out = s.getOutputStream();
            synchronized (s) {
                out.write(frame);
                out.flush();
            }
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    private static void raise(int sid, byte[] data, int type) {
        W18JniCallbackListener l = listener;
        if (l != null) {
            l.callbackMsgRtn(sid, data, type, null, sid >= 0 ? 1 : 0);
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

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
