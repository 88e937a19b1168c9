// Stand-in for a camera's RTSP stream server on 127.0.0.1: Debian's ffmpeg encodes the picture (see the class comment).
package standin.camera;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for a camera's RTSP stream server on 127.0.0.1: each client session gets the picture
 * the camera shows at that moment (the ffmpeg input arguments the supplier gives, e.g. a file of
 * its card being played back, or its live view), encoded by Debian's ffmpeg to H.264 RTP packets
 * and sent interleaved on the RTSP connection from PLAY on (RTP over TCP; a client asking for UDP
 * is told 461 and takes TCP). Requests: OPTIONS, DESCRIBE, SETUP, PLAY, GET_PARAMETER, TEARDOWN.
 * The session ends when its picture ends or the client leaves.
 */
public class RtspStream implements Closeable {

    /** The session's description: one H.264 stream, its parameter sets in the stream itself. */
    private static final String SDP = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=Stand-in camera\r\nc=IN IP4 127.0.0.1\r\n"
            + "t=0 0\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1\r\n";

    private final Supplier<List<String>> source;
    private ServerSocket server;
    private final List<Socket> clients = new ArrayList<>();

    /** source: the ffmpeg input arguments of the picture a new session gets. */
    public RtspStream(Supplier<List<String>> source) {
        this.source = source;
    }

    /** Listens on 127.0.0.1:port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    synchronized (clients) {
                        clients.add(s);
                    }
                    Thread t = new Thread(() -> serve(s), "standin-rtsp");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    break;
                }
            }
        }, "standin-rtsp-accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private void serve(Socket s) {
        Process encoder = null;
        DatagramSocket rtp = null;
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String session = Long.toHexString(System.nanoTime());
            while (true) {
                List<String> request = readRequest(in);
                if (request == null) {
                    break;
                }
                String method = request.get(0).split(" ")[0];
                String cseq = header(request, "CSeq");
                switch (method) {
                    case "OPTIONS":
                        reply(out, 200, cseq, "Public: OPTIONS, DESCRIBE, SETUP, PLAY, GET_PARAMETER, TEARDOWN\r\n", "");
                        break;
                    case "DESCRIBE":
                        reply(out, 200, cseq, "Content-Type: application/sdp\r\nContent-Base: "
                                + request.get(0).split(" ")[1] + "\r\n", SDP);
                        break;
                    case "SETUP":
                        if (!header(request, "Transport").contains("RTP/AVP/TCP")) {
                            reply(out, 461, cseq, "", "");
                            break;
                        }
                        reply(out, 200, cseq, "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\nSession: " + session + "\r\n", "");
                        break;
                    case "PLAY": {
                        if (encoder == null) {
                            rtp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                            encoder = encode(rtp.getLocalPort());
                        }
                        reply(out, 200, cseq, "Session: " + session + "\r\n", "");
                        DatagramSocket packets = rtp;
                        Process p = encoder;
                        Thread forward = new Thread(() -> forward(packets, p, out, s), "standin-rtsp-rtp");
                        forward.setDaemon(true);
                        forward.start();
                        break;
                    }
                    case "TEARDOWN":
                        reply(out, 200, cseq, "Session: " + session + "\r\n", "");
                        return;
                    default:
                        reply(out, 200, cseq, "Session: " + session + "\r\n", "");
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (encoder != null) {
                encoder.destroy();
            }
            if (rtp != null) {
                rtp.close();
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
            synchronized (clients) {
                clients.remove(s);
            }
        }
    }

    /** ffmpeg encoding the session's picture to H.264 RTP packets (payload type 96) for 127.0.0.1:port. */
    private Process encode(int port) throws IOException {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-loglevel", "error"));
        cmd.addAll(source.get());
        cmd.addAll(Arrays.asList("-an", "-c:v", "libx264", "-preset", "ultrafast", "-tune", "zerolatency",
                "-profile:v", "baseline", "-pix_fmt", "yuv420p", "-g", "15", "-f", "rtp",
                "rtp://127.0.0.1:" + port + "?pkt_size=1200"));
        return new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }

    /** Sends each RTP packet on channel 0 of the connection; closes it when the picture ends. */
    private static void forward(DatagramSocket packets, Process encoder, OutputStream out, Socket s) {
        byte[] buf = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
            packets.setSoTimeout(500);
            while (!s.isClosed()) {
                try {
                    packet.setLength(buf.length);
                    packets.receive(packet);
                } catch (java.net.SocketTimeoutException e) {
                    if (!encoder.isAlive()) {
                        break;
                    }
                    continue;
                }
                int n = packet.getLength();
                byte[] frame = new byte[4 + n];
                frame[0] = '$';
                frame[1] = 0;
                frame[2] = (byte) (n >> 8);
                frame[3] = (byte) n;
                System.arraycopy(buf, 0, frame, 4, n);
                synchronized (out) {
                    out.write(frame);
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** The next request's lines (interleaved RTCP from the client skipped); null at the end. */
    private static List<String> readRequest(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        while (true) {
            int c = in.read();
            if (c < 0) {
                return null;
            }
            if (c == '$' && line.length() == 0 && lines.isEmpty()) {
                in.read();
                int n = (in.read() << 8) | in.read();
                for (int i = 0; i < n; i++) {
                    in.read();
                }
                continue;
            }
            if (c == '\n') {
                String l = line.toString().trim();
                line.setLength(0);
                if (l.isEmpty()) {
                    if (!lines.isEmpty()) {
                        return lines;
                    }
                    continue;
                }
                lines.add(l);
            } else {
                line.append((char) c);
            }
        }
    }

    private static String header(List<String> request, String name) {
        for (String l : request) {
            int colon = l.indexOf(':');
            if (colon > 0 && l.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return l.substring(colon + 1).trim();
            }
        }
        return "";
    }

    private static void reply(OutputStream out, int code, String cseq, String headers, String body) throws IOException {
        String reason = code == 200 ? "OK" : code == 461 ? "Unsupported Transport" : "Not Found";
        byte[] content = body.getBytes(StandardCharsets.UTF_8);
        String head = "RTSP/1.0 " + code + " " + reason + "\r\nCSeq: " + cseq + "\r\n" + headers
                + "Content-Length: " + content.length + "\r\n\r\n";
        synchronized (out) {
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(content);
            out.flush();
        }
    }

    @Override
    public void close() {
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
