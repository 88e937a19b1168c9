package app.net.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import app.transport.ChunkListener;

/**
 * Phone-side UDP listener: a {@link DatagramSocket} bound to a local port and a thread that hands
 * each datagram to a {@link ChunkListener}. While paused, datagrams are read and dropped. Socket
 * failures reach {@link ChunkListener#onProgress(int)} as a negative code.
 */
public class UdpSocketHandler {

    private static final int BUFFER_SIZE = 2048;

    private DatagramSocket socket;
    private Thread receiver;
    private volatile boolean paused;
    private volatile boolean closed;

    public void open(final int port, final ChunkListener listener) {
        close();
        closed = false;
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            if (listener != null) {
                listener.onProgress(-1);
            }
            return;
        }
        final DatagramSocket s = socket;
        receiver = new Thread("udp-" + port) {
            @Override
            public void run() {
                byte[] buf = new byte[BUFFER_SIZE];
                while (!closed) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                    } catch (IOException e) {
                        if (!closed && listener != null) {
                            listener.onProgress(-2);
                        }
                        break;
                    }
                    if (!paused && listener != null) {
                        listener.onData(packet.getData(), packet.getLength());
                    }
                }
            }
        };
        receiver.setDaemon(true);
        receiver.start();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void close() {
        closed = true;
        if (socket != null) {
            socket.close();
            socket = null;
        }
        receiver = null;
    }
}
