package app.camera.net;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.DeviceCheckListener;
import app.threads.IoUtils;
import app.threads.Logger;
import app.transport.ChunkListener;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens a TCP connection to the device's mail socket port on a background thread and passes every
 * chunk it reads to SocketMailDataPhraser. The listener is told when that thread ends.
 */
public class MailSocketClient implements DeviceCheckListener {
    public boolean stopRequested = false;
    public ChunkListener dataParser;
    public boolean paused = false;
    public Socket socket;
    public Thread thread;
    public boolean connected;
    public Device device;
    public SocketStopListener listener;
    public static final int SOCKET_BUFFER = 2048;

    /**
     * Returns false only if setting the socket options fails. Connect and read errors come later,
     * through listener.socketStopped(-1). Each call replaces the device, parser, listener, socket
     * and thread fields.
     */
    @Override
    public boolean checkDevice(Device device, SocketStopListener listener) {
        this.device = device;
        dataParser = new SocketMailDataPhraser(device);
        this.listener = listener;
        socket = new Socket();
        try {
            socket.setSendBufferSize(16*1024);
            socket.setReceiveBufferSize(16*1024);
            // A timeout of 0 makes read block with no limit. The loop ends only on end of stream,
            // an exception, or stopRequested being seen between reads.
            socket.setSoTimeout(0);
            socket.setTcpNoDelay(false);
            socket.setKeepAlive(true);
        } catch (Exception e) {
            Logger.error("ViiTcpSocketShakeHandler", e);
            return false;
        }

        thread = new Thread(new Runnable() {
            public InputStream inputStream;
            private final Socket socket = MailSocketClient.this.socket;
            @Override
            public void run() {
                stopRequested = false;
                connected = true;

                byte[] buff = new byte[SOCKET_BUFFER];
                int len = 0;
                try {
                    // supportMailSocket is set to 0 before connecting unless it is already 1. It
                    // becomes 1, and the device is saved, only after a successful connect that
                    // changes it.
                    if (1 != device.supportMailSocket) {
                        device.supportMailSocket = 0;
                    }
                    InetSocketAddress socketAddress = new InetSocketAddress(MailSocketClient.this.device.ipAddrStr, MailSocketClient.this.device.mailSocketPort);
                    // The connect attempt waits at most 10 seconds.
                    socket.connect(socketAddress, 10 * 1000);
                    inputStream = socket.getInputStream();
                    if (1 != device.supportMailSocket) {
                        device.supportMailSocket = 1;
                        ((CameraService) DalterexSDK.getModule("module_camera")).devDao.save(device);
                    }
                    Logger.info("ViiTcpSocketShakeHandler","start vii mail from:" + MailSocketClient.this.device.ipAddrStr);
                    while (true) {
                        // stopRequested is checked between reads; a read blocked when reset runs
                        // ends because reset closes this run's socket.
                        if (stopRequested) {
                            Logger.info("ViiTcpSocketShakeHandler", "vii mail thread is stoped");
                            break;
                        }

                        // while paused, park this reader until paused is cleared
                        if (paused) {
                            // This locks the Runnable instance, not MailSocketClient; the wait is
                            // timed so that a cleared paused flag is seen again without a notify.
                            synchronized(this) {
                                wait(200);
                            }
                            continue;
                        }

                        len = inputStream.read(buff,0,SOCKET_BUFFER);
                        if (len == -1) {
                            Logger.info("ViiTcpSocketShakeHandler","pear socket closed exception.");
                            break;
                        }
                        // len is the count of valid bytes, from 1 to 2048. The buffer is reused,
                        // so bytes past len are left over from earlier reads.
                        dataParser.onData(buff,len);
                    }
                } catch (Exception e) {
                    Logger.error("ViiTcpSocketShakeHandler", e);
                } finally {
                    connected = false;
                    IoUtils.close(inputStream);
                    IoUtils.close(socket);
                    // Status 0 means the stop came through reset (or a later checkDevice replaced
                    // this run's socket). -1 means end of stream, a connect failure or any other
                    // exception.
                    if (stopRequested || socket != MailSocketClient.this.socket) {
                        listener.socketStopped(0);
                    } else {
                        listener.socketStopped(-1);
                    }
                }
            }
        }, "mail_tcp_socket");
        thread.start();
        return true;
    }

    @Override
    public void reset() {
        // The flag is set before the socket is closed, so the reader reports 0. Clearing thread
        // lets a later reset skip the interrupt and the close.
        stopRequested = true;
        if (thread != null) {
            thread.interrupt();
            IoUtils.close(socket);
            thread = null;
        }
    }

}
