/*
 * Keeps a long-lived TCP connection open to the device's mail socket port, reading chunks on a
 * background thread and feeding them to NvtSocketMailDataPhraser. checkDevice configures the
 * socket, starts the thread and returns true once the thread starts, before any connection is
 * made. The outcome is reported later through listener.socketStopped. reset ends the session by
 * setting stopped, closing the socket and interrupting the thread.
 */
package app.nvt.device;

import app.camera.detect.DeviceCheckListener;
import app.threads.IoUtils;
import app.threads.Logger;
import app.transport.ChunkListener;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpSocketShakeHandler implements DeviceCheckListener {
    /**
     * Read buffer size; the socket send and receive buffers are 8 times this, 16384 bytes.
     */
    public static final int SOCKET_BUFFER = 2048;

    public Socket socket;
    public boolean running;
    public Thread thread;
    public boolean stopped = false;
    public boolean paused = false;
    public SocketStopListener listener;
    public ChunkListener mailHandler ;
    public Device device;

    @Override
    public boolean checkDevice(Device device, SocketStopListener listener) {
        // Each call creates a new socket, handler and thread and overwrites these fields.
        this.device = device;
        mailHandler = new NvtSocketMailDataPhraser(device);
        this.listener = listener;
        socket = new Socket();
        try {
            socket.setSendBufferSize(8 * SOCKET_BUFFER);
            socket.setReceiveBufferSize(8 * SOCKET_BUFFER);
            // A timeout of 0 makes reads block indefinitely, so only reset closing the socket, the
            // peer closing it, or an I/O error ends a read.
            socket.setSoTimeout(0);
            socket.setTcpNoDelay(false);
            socket.setKeepAlive(true);
        } catch (Exception e) {
            Logger.error("TcpSocketShakeHandler", e);
            // false is returned only when setting the socket options fails, and in that case no
            // thread is started.
            return false;
        }
        thread = new Thread(new Runnable() {
            public InputStream isr;

            @Override
            public void run() {
                // only a failure after the connection was made is reported as an error
                boolean connected = false;
                TcpSocketShakeHandler.this.stopped = false;
                TcpSocketShakeHandler.this.running = true;
                byte[] buffer = new byte[SOCKET_BUFFER];
                try {
                    // A device already marked 1 stays 1. Otherwise it is marked 0 and raised to 1
                    // and saved through devDao once, only after a successful connect.
                    if (1 != device.supportMailSocket) {
                        device.supportMailSocket = 0;  // marked unsupported until the connection succeeds
                    }
                    InetSocketAddress bindpoint = new InetSocketAddress(TcpSocketShakeHandler.this.device.ipAddrStr, TcpSocketShakeHandler.this.device.mailSocketPort);
                    // Connect timeout of 10,000 ms. A failure throws before connected is set, so
                    // it is reported as a normal stop.
                    socket.connect(bindpoint, 10000);
                    connected = true;
                    isr = socket.getInputStream();

                    if (1 != device.supportMailSocket) {
                        device.supportMailSocket = 1;
                        CameraService cs = (CameraService)DalterexSDK.getModule("module_camera");
                        cs.devDao.save(device);
                    }

                    Logger.w("TcpSocketShakeHandler", "start nvt mail from:" + TcpSocketShakeHandler.this.device.ipAddrStr);
                    while (!stopped) {
                        if (paused) {
                            // Waits on the Runnable's own monitor, timed so that a cleared paused
                            // flag is seen again without a notify. An interrupt from reset ends
                            // the wait with an exception and leaves the loop.
                            synchronized (this) {
                                wait(200);
                                continue;
                            }
                        }
                        // Returns whatever bytes have arrived, up to 2048, with no message
                        // framing. The handler sees them exactly as they are split on the wire.
                        int count = isr.read(buffer, 0, SOCKET_BUFFER);
                        if (-1 == count) {
                            Logger.w("TcpSocketShakeHandler", "pear socket closed exception.");
                            break;
                        }
                        // The same buffer is reused on the next read, so the handler must consume
                        // the bytes before returning.
                        mailHandler.onData(buffer, count);
                    }
                    Logger.w("TcpSocketShakeHandler", "nvt mail thread is stoped");
                } catch (Exception e) {
                    Logger.error("TcpSocketShakeHandler", e);
                } finally {
                    // Runs on every exit path: end of stream, an exception, or a stop requested by
                    // reset.
                    running = false;
                    IoUtils.closeQuietly(isr);

                    if (socket != null) {
                        try {
                            socket.close();
                            socket = null;
                        } catch (IOException e1) {
                            Logger.error("TcpSocketShakeHandler", e1);
                        }
                    }

                    // -1 means the connection was up and ended without reset, for example when the
                    // peer closed it. 0 covers a failed connect and a deliberate stop.
                    if (!stopped && connected) {
                        TcpSocketShakeHandler.this.listener.socketStopped(-1);
                    } else {
                        TcpSocketShakeHandler.this.listener.socketStopped(0);
                    }
                }
            }
        }, "mail_tcp_socket");

        thread.start();
        return true;
    }

    @Override
    public void reset() {
        // Setting stopped first makes the thread report 0 when the close that follows breaks its
        // blocking read.
        stopped = true;
        Socket s = socket;
        if (null != s) {
            try {
                s.close();
            } catch (IOException e) {
                Logger.error("TcpSocketShakeHandler", e);
            }
        }
        if (null != thread) {
            // Interrupting ends a paused wait. The field is cleared at once, but the old thread
            // finishes its cleanup on its own.
            thread.interrupt();
            thread = null;
        }
    }
}
