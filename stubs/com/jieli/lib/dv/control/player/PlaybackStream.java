// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
// Receives a recorded file the camera plays back, over TCP from the camera's playback port, in
// the packet form of RealtimeStream: u8 kind (1 video, 2 audio) + u8 frame type + u32 seq +
// u64 pts (ms) + u32 length + data. Once configure() named local ports, each frame is forwarded as
// a UDP datagram to 127.0.0.1 on those ports (where the app's RTP streamer reads them).
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.MediaInfo;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaybackStream {
    private final List<IPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private OnProgressListener progressListener;
    private OnBufferingListener bufferingListener;
    private volatile boolean closed;
    private volatile boolean paused;
    private Socket tcp;
    private DatagramSocket forward;
    private int videoPort = -1;
    private int audioPort = -1;
    private int videoFrames;
    private long firstPts = -1;
    private long lastPts;

    public void registerStreamListener(IPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterStreamListener(IPlayerListener listener) {
        listeners.remove(listener);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnBufferingListener(OnBufferingListener listener) {
        bufferingListener = listener;
    }

    /** Frame rate measured from the video timestamps so far; null before two video frames. */
    public MediaInfo getCurrentMediaInfo() {
        if (videoFrames < 2 || lastPts <= firstPts) return null;
        return new MediaInfo(null, 0, 0, (int) Math.round((videoFrames - 1) * 1000.0 / (lastPts - firstPts)), 0);
    }

    /** Connects to the camera's playback port; the stream reports prepared (1) once connected. */
    public boolean create(int port, String address) {
        closed = false;
        try {
            tcp = new Socket();
            tcp.connect(new InetSocketAddress(address, port), 5000);
            forward = new DatagramSocket();
        } catch (IOException e) {
            for (IPlayerListener l : listeners) l.onError(1, String.valueOf(e.getMessage()));
            return false;
        }
        Thread t = new Thread(this::receive, "jl_playback");
        t.setDaemon(true);
        t.start();
        return true;
    }

    public void configure(int videoPort, int audioPort) {
        this.videoPort = videoPort;
        this.audioPort = audioPort;
    }

    private void receive() {
        for (IPlayerListener l : listeners) l.onStateChanged(1);
        OnProgressListener progress = progressListener;
        if (progress != null) progress.onStart();
        try {
            DataInputStream in = new DataInputStream(tcp.getInputStream());
            int lastSecond = -1;
            while (!closed) {
                int kind = in.readUnsignedByte();
                in.readUnsignedByte();
                in.readInt();
                long pts = in.readLong();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                while (paused && !closed) Thread.sleep(20);
                if (kind == 1) {
                    if (firstPts < 0) firstPts = pts;
                    lastPts = pts;
                    videoFrames++;
                    for (IPlayerListener l : listeners) l.onVideo(data.length, 0, data, pts * 1000, 0);
                    int second = (int) ((pts - firstPts) / 1000);
                    progress = progressListener;
                    if (progress != null && second != lastSecond) progress.onProgress(second);
                    lastSecond = second;
                } else {
                    for (IPlayerListener l : listeners) l.onAudio(0, data.length, data, pts * 1000, 0);
                }
                int port = kind == 1 ? videoPort : audioPort;
                if (port > 0) {
                    forward.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
                }
            }
        } catch (EOFException e) {
            if (!closed) {
                progress = progressListener;
                if (progress != null) progress.onFinish();
                for (IPlayerListener l : listeners) l.onStateChanged(6);
            }
        } catch (IOException | InterruptedException e) {
            if (!closed) {
                for (IPlayerListener l : listeners) l.onError(2, String.valueOf(e.getMessage()));
            }
        }
    }

    public void playStream() {
        paused = false;
        OnBufferingListener b = bufferingListener;
        if (b != null) b.onBuffering(2);
        for (IPlayerListener l : listeners) l.onStateChanged(2);
    }

    public void pauseStream() {
        paused = true;
        for (IPlayerListener l : listeners) l.onStateChanged(4);
    }

    /** Ends this playback; the stream can be created again. */
    public void close() {
        closed = true;
        try {
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
        }
        if (forward != null) forward.close();
        for (IPlayerListener l : listeners) l.onStateChanged(5);
    }

    public void release() {
        close();
        listeners.clear();
    }
}
