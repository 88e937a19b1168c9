// Stand-in camera's socket channels: a TCP and a UDP command port and a TCP data port (see the class comment).
package standin.camera;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Socket channels of a {@link StandInCamera} on 127.0.0.1. A command on the TCP command port (one
 * write) or the UDP port (one datagram) is the text of a type-10 command, e.g.
 * "getparamvalue?param=rec"; the answer is the JSON body that the camera's own HTTP server gives
 * for "/app/" + command, as one line (TCP) or one datagram (UDP). The TCP data port keeps its
 * clients and sends them what {@link #push(byte[])} is given.
 */
public class DataChannels implements Closeable {

    public final StandInCamera camera;
    private ServerSocket tcp;
    private ServerSocket data;
    private DatagramSocket udp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public DataChannels(StandInCamera camera) {
        this.camera = camera;
    }

    /** Starts the TCP command port; returns it. */
    public int startTcp() throws IOException {
        tcp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        daemon("standin-tcp-cmd", () -> {
            while (!tcp.isClosed()) {
                try (Socket s = tcp.accept()) {
                    byte[] buf = new byte[4096];
                    int n = s.getInputStream().read(buf);
                    if (n > 0) {
                        OutputStream out = s.getOutputStream();
                        out.write((answer(new String(buf, 0, n, StandardCharsets.UTF_8).trim()) + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (IOException e) {
                    if (tcp.isClosed()) {
                        break;
                    }
                }
            }
        });
        return tcp.getLocalPort();
    }

    /** Starts the UDP command port; returns it. */
    public int startUdp() throws IOException {
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        daemon("standin-udp-cmd", () -> {
            byte[] buf = new byte[4096];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    udp.receive(in);
                    byte[] out = answer(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim())
                            .getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                } catch (IOException e) {
                    if (udp.isClosed()) {
                        break;
                    }
                }
            }
        });
        return udp.getLocalPort();
    }

    /** Starts the TCP data port; returns it. */
    public int startData() throws IOException {
        data = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        daemon("standin-tcp-data", () -> {
            while (!data.isClosed()) {
                try {
                    clients.add(data.accept());
                } catch (IOException e) {
                    break;
                }
            }
        });
        return data.getLocalPort();
    }

    /** Number of clients on the data port. */
    public int dataClients() {
        return clients.size();
    }

    /** Sends bytes to every data client. */
    public void push(byte[] bytes) {
        for (Socket client : clients) {
            try {
                client.getOutputStream().write(bytes);
                client.getOutputStream().flush();
            } catch (IOException e) {
                clients.remove(client);
            }
        }
    }

    private String answer(String command) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + camera.port() + "/app/" + command).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        int code = c.getResponseCode();
        try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } finally {
            c.disconnect();
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() {
        for (Closeable c : new Closeable[]{tcp, data, udp}) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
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
