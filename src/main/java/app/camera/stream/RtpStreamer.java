package app.camera.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import app.threads.Logger;

/**
 * Relays the video the JieLi stream sends to a local UDP port (6666 by default) as a plain
 * elementary stream served on tcp://127.0.0.1:tcpPort, which ijkplayer opens. Datagrams that are
 * not RTP are taken as whole frames and relayed unchanged. Format 1 is H.264
 * (RFC 6184 single NAL, STAP-A and FU-A packets become an Annex-B stream); any other format is a
 * picture per frame (the payloads up to the marker bit, e.g. JPEG pictures). The audio port is
 * opened so the sender's packets are taken, but only video is relayed.
 */
public class RtpStreamer {
    private static final String TAG = "RtpStreamer";
    private static final byte[] START_CODE = {0, 0, 0, 1};

    public final int tcpPort;
    public final int format;
    public int frameRate = 30;
    public int sampleRate = 8000;
    public int videoPort = 6666;
    public int audioPort = 1234;

    private volatile boolean running;
    private ServerSocket server;
    private DatagramSocket videoSocket;
    private DatagramSocket audioSocket;
    private volatile OutputStream client;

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

    public synchronized void start() {
        if (running) {
            return;
        }
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            server = new ServerSocket(tcpPort, 1, local);
            server.setReuseAddress(true);
            videoSocket = new DatagramSocket(videoPort);
            audioSocket = new DatagramSocket(audioPort);
        } catch (IOException e) {
            Logger.logException(TAG, e);
            release();
            return;
        }
        running = true;
        startThread("rtp_accept", this::acceptLoop);
        startThread("rtp_video", this::videoLoop);
        startThread("rtp_audio", this::audioLoop);
    }

    private static void startThread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                OutputStream old;
                synchronized (this) {
                    old = client;
                    client = s.getOutputStream();
                }
                if (old != null) {
                    old.close();
                }
            } catch (IOException e) {
                if (running) {
                    Logger.logException(TAG, e);
                }
                return;
            }
        }
    }

    private void audioLoop() {
        byte[] buf = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        while (running) {
            try {
                audioSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
        }
    }

    private void videoLoop() {
        byte[] buf = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
        while (running) {
            try {
                videoSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
            int len = packet.getLength();
            // RTP version 2 with a dynamic payload type; anything else is a whole frame as the
            // stream hands it over (an Annex-B H.264 unit or a JPEG picture), relayed as it is
            if (len < 12 || (buf[0] & 0xc0) != 0x80 || (buf[1] & 0x7f) < 96) {
                byte[] raw = new byte[len];
                System.arraycopy(buf, 0, raw, 0, len);
                send(raw);
                continue;
            }
            int offset = 12 + (buf[0] & 0x0f) * 4;
            if ((buf[0] & 0x10) != 0 && offset + 4 <= len) {
                offset += 4 + (((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff)) * 4;
            }
            if ((buf[0] & 0x20) != 0) {
                len -= buf[len - 1] & 0xff;
            }
            if (offset >= len) {
                continue;
            }
            boolean marker = (buf[1] & 0x80) != 0;
            if (format == 1) {
                depacketizeH264(buf, offset, len, frame);
            } else {
                frame.write(buf, offset, len - offset);
            }
            if (marker || format == 1) {
                send(frame.toByteArray());
                frame.reset();
            }
        }
    }

    private static void depacketizeH264(byte[] b, int off, int end, java.io.ByteArrayOutputStream out) {
        int type = b[off] & 0x1f;
        if (type >= 1 && type <= 23) {
            out.write(START_CODE, 0, 4);
            out.write(b, off, end - off);
        } else if (type == 24) {
            int p = off + 1;
            while (p + 2 <= end) {
                int size = ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
                p += 2;
                if (size == 0 || p + size > end) {
                    break;
                }
                out.write(START_CODE, 0, 4);
                out.write(b, p, size);
                p += size;
            }
        } else if (type == 28 && off + 2 <= end) {
            int fuHeader = b[off + 1] & 0xff;
            if ((fuHeader & 0x80) != 0) {
                out.write(START_CODE, 0, 4);
                out.write((b[off] & 0xe0) | (fuHeader & 0x1f));
            }
            out.write(b, off + 2, end - off - 2);
        }
    }

    private void send(byte[] data) {
        OutputStream os = client;
        if (os == null || data.length == 0) {
            return;
        }
        try {
            os.write(data);
            os.flush();
        } catch (IOException e) {
            synchronized (this) {
                if (client == os) {
                    client = null;
                }
            }
        }
    }

    /** Stops relaying and frees the ports. */
    public synchronized void release() {
        running = false;
        try {
            if (client != null) {
                client.close();
            }
        } catch (IOException ignored) {
        }
        client = null;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        server = null;
        if (videoSocket != null) {
            videoSocket.close();
            videoSocket = null;
        }
        if (audioSocket != null) {
            audioSocket.close();
            audioSocket = null;
        }
    }

    public void close() {
        release();
    }
}
