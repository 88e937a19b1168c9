// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
// Receives the live stream of the camera (TCP when created with an address, UDP otherwise).
// Each packet: u8 kind (1 video, 2 audio) + u8 frame type + u32 seq + u64 pts + u32 length + data.
// Frames go to the stream listeners and, once configure() named local ports, are forwarded as UDP
// datagrams to 127.0.0.1 on those ports (where the app's RTP streamer reads them).
package com.jieli.lib.dv.control.player;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealtimeStream {
    private final int mode;
    private final List<OnRealTimeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean closed;
    private Socket tcp;
    private DatagramSocket udp;
    private DatagramSocket forward;
    private int videoPort = -1, audioPort = -1;
    private int soTimeout = 0;
    private int width, height, frameRate, sampleRate;
    private boolean deviceTimestamp;
    private long startMs;

    /** @param mode 0 TCP, 1 UDP */
    public RealtimeStream(int mode) {
        this.mode = mode;
    }

    /** TCP: connects to the camera's stream port. */
    public boolean create(int port, String address) {
        try {
            tcp = new Socket();
            tcp.connect(new InetSocketAddress(address, port), 5000);
            InputStream in = tcp.getInputStream();
            start(() -> {
                DataInputStream din = new DataInputStream(in);
                while (!closed) readPacket(din);
            });
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** UDP: listens on the given local port. */
    public boolean create(int port) {
        try {
            udp = new DatagramSocket(port);
            start(() -> {
                byte[] buf = new byte[65536];
                while (!closed) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    udp.receive(p);
                    readPacket(new DataInputStream(new ByteArrayInputStream(p.getData(), 0, p.getLength())));
                }
            });
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private interface Loop {
        void run() throws IOException;
    }

    private void start(Loop loop) throws IOException {
        forward = new DatagramSocket();
        startMs = System.currentTimeMillis();
        Thread t = new Thread(() -> {
            for (OnRealTimeListener l : listeners) l.onStateChanged(1);
            try {
                if (soTimeout > 0) {
                    if (tcp != null) tcp.setSoTimeout(soTimeout);
                    if (udp != null) udp.setSoTimeout(soTimeout);
                }
                loop.run();
            } catch (IOException e) {
                if (!closed) {
                    for (OnRealTimeListener l : listeners) l.onError(1, String.valueOf(e.getMessage()));
                }
            }
            for (OnRealTimeListener l : listeners) l.onStateChanged(0);
        }, "jl_rts");
        t.setDaemon(true);
        t.start();
    }

    private void readPacket(DataInputStream in) throws IOException {
        int kind = in.readUnsignedByte();
        int type = in.readUnsignedByte();
        int seq = in.readInt();
        long pts = in.readLong();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        if (!deviceTimestamp) pts = System.currentTimeMillis() - startMs;
        long cts = System.currentTimeMillis();
        int port = kind == 1 ? videoPort : audioPort;
        for (OnRealTimeListener l : listeners) {
            if (kind == 1) l.onVideo(seq, type, data, pts, cts);
            else l.onAudio(type, seq, data, pts, cts);
        }
        if (port > 0) {
            forward.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    public void configure(int videoPort, int audioPort) {
        this.videoPort = videoPort;
        this.audioPort = audioPort;
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSoTimeout(int timeout) {
        this.soTimeout = timeout;
    }

    public void useDeviceTimestamp(boolean use) {
        this.deviceTimestamp = use;
    }

    public void registerStreamListener(OnRealTimeListener listener) {
        listeners.add(listener);
    }

    public void unregisterStreamListener(OnRealTimeListener listener) {
        listeners.remove(listener);
    }

    public void close() {
        closed = true;
        try {
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
        }
        if (udp != null) udp.close();
    }

    public void release() {
        close();
        if (forward != null) forward.close();
        listeners.clear();
    }
}
