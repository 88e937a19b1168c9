package app.camera.config.rtp;

import app.threads.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Relays a JieLi camera stream to the player. The JieLi stream forwards each frame as one UDP
 * datagram to 127.0.0.1 on the video port (audio on the audio port); the frames are written, in
 * order, to every player connected on 127.0.0.1:tcpPort, which reads them as an elementary stream
 * (format 1 H.264, 0 JPEG). Audio datagrams are drained, as the elementary stream has no audio.
 */
public class RtpStreamer {
    public static final String TAG = "RtpStreamer";

    public final int tcpPort;
    public final int format;
    public int frameRate = 30;
    public int sampleRate = 8000;
    public int videoPort = 6666;
    public int audioPort = 1234;

    public ServerSocket server;
    public DatagramSocket videoSocket, audioSocket;
    public final List<Socket> clients = new CopyOnWriteArrayList<>();
    public volatile boolean closed;

    public RtpStreamer(int tcpPort, int format) {
        this.tcpPort = tcpPort;
        this.format = format;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public void start() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            server = new ServerSocket(tcpPort, 2, loopback);
            videoSocket = new DatagramSocket(videoPort, loopback);
            audioSocket = new DatagramSocket(audioPort, loopback);
        } catch (IOException e) {
            Logger.error(TAG, e);
            close();
            return;
        }
        thread("rtp_accept", () -> {
            while (!closed) {
                clients.add(server.accept());
            }
        });
        thread("rtp_video", () -> {
            byte[] buf = new byte[65536];
            while (!closed) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                videoSocket.receive(p);
                for (Socket c : clients) {
                    try {
                        OutputStream os = c.getOutputStream();
                        os.write(p.getData(), 0, p.getLength());
                        os.flush();
                    } catch (IOException e) {
                        clients.remove(c);
                        closeQuietly(c);
                    }
                }
            }
        });
        thread("rtp_audio", () -> {
            byte[] buf = new byte[8192];
            while (!closed) {
                audioSocket.receive(new DatagramPacket(buf, buf.length));
            }
        });
    }

    private interface Loop {
        void run() throws IOException;
    }

    private void thread(String name, Loop loop) {
        Thread t = new Thread(() -> {
            try {
                loop.run();
            } catch (IOException e) {
                if (!closed) {
                    Logger.error(TAG, e);
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    public void close() {
        closed = true;
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        if (videoSocket != null) videoSocket.close();
        if (audioSocket != null) audioSocket.close();
        for (Socket c : clients) {
            closeQuietly(c);
        }
        clients.clear();
    }

    public void release() {
        close();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
