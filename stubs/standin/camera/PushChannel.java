// Stand-in for a camera's TCP push ("mail") socket, camera side: listens on 127.0.0.1, keeps what (see the class comment).
package standin.camera;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a camera's TCP push ("mail") socket, camera side: listens on 127.0.0.1, keeps what
 * the phone sends (heartbeats) and writes pushed messages to every connected phone. With
 * {@link #connectTo(int)} it plays a camera that dials the phone's own listener instead
 * (HiSilicon events).
 */
public class PushChannel implements Closeable {

    private ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** Listens on a free port of 127.0.0.1 and returns it. */
    public int listen() throws IOException {
        return listen(0);
    }

    /** Listens on the given port of 127.0.0.1 (0: a free one) and returns it. */
    public int listen(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (server != null && !server.isClosed()) {
                try {
                    adopt(server.accept());
                } catch (IOException e) {
                    break;
                }
            }
        }, "standin-push-accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    /** Dials the phone's listener on 127.0.0.1 (the camera side connects). */
    public void connectTo(int port) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 3000);
        adopt(s);
    }

    private void adopt(Socket s) {
        clients.add(s);
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                InputStream in = s.getInputStream();
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (IOException ignored) {
            }
            clients.remove(s);
        }, "standin-push-read");
        reader.setDaemon(true);
        reader.start();
    }

    /** Waits until a phone is connected; false after timeoutMs. */
    public boolean awaitClient(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (clients.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return !clients.isEmpty();
    }

    private long lastPush;

    /**
     * Writes the text to every connected phone. A camera sends each event as its own packet, and
     * the phone parses one message per read, so messages pushed back to back go out 100 ms apart.
     */
    public synchronized void push(String message) {
        long wait = lastPush + 100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastPush = System.currentTimeMillis();
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        for (Socket c : clients) {
            try {
                OutputStream out = c.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                clients.remove(c);
            }
        }
    }

    /** Everything the phones sent so far. */
    public String received() {
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public boolean hasClient() {
        return !clients.isEmpty();
    }

    @Override
    public void close() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        server = null;
        for (Socket c : clients) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }
}
