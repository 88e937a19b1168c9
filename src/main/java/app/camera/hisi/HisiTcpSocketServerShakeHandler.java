/*
 * Runs a TCP server on the phone that the device connects to in order to push event messages.
 * checkDevice must be called first: it sets the device and the HisiMailDataPhraser that the server
 * thread and readers use. The server thread accepts connections in a loop and starts a
 * SocketReader for each one, which reads at most 512 bytes, hands them to the parser and closes
 * the socket. reset stops the loop and closes the streams, and startListening restarts it. The
 * fields are shared between the caller, the server thread and the reader threads.
 */
package app.camera.hisi;

import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.DeviceCheckListener;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.transport.ChunkListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class HisiTcpSocketServerShakeHandler implements DeviceCheckListener {
    public static final String TAG = "HisiTcpSocketServerShakeHandler";
    public Device device;
    public boolean running;
    /**
     * Volatile because reset and startListening write it from other threads while the server
     * thread polls it.
     */
    public volatile boolean stopRequested = false;
    public TimerTask timerTask;
    public boolean mailPaused = false;
    public OutputStream outputStream;
    public ChunkListener dataHandler = null;
    public Socket clientSocket;
    public ServerSocket serverSocket = null;
    public Timer timer = new Timer();
    public int errorCount = 0;

    public final Runnable serverLoop = new Runnable() {
        @Override
        public void run() {
            // The outer loop rebuilds the listening socket after each exception until a stop is
            // requested.
            do {
                running = true;
                try {
                    // Closes the previous listener before binding the same port again.
                    if (serverSocket != null && !serverSocket.isClosed()) {
                        serverSocket.close();
                    }
                    Logger.debug(TAG, "Current DeviceType" + " " + " is " + device.useType);
                    // The port depends on useType: 9000 when it is 1, otherwise 9002.
                    int tcpPort = 9002;
                    if (device.useType == 1) {
                        tcpPort = 9000;
                    }
                    serverSocket = new ServerSocket(tcpPort);
                    serverSocket.setReuseAddress(true);
                    while (!stopRequested) {
                        Logger.debug(TAG, "Server begin accept");
                        clientSocket = serverSocket.accept();
                        // Cleared after every successful accept, so only consecutive failures
                        // count toward the limit.
                        errorCount = 0;
                        Logger.debug(TAG, "new socket coming...");
                        // Each connection's reads wait at most three seconds.
                        clientSocket.setSoTimeout(3000);
                        new SocketReader(clientSocket).start();
                    }
                } catch (Exception e) {
                    // Failures one to five raise errorCount to 5, and the sixth consecutive
                    // failure calls reset on a separate thread, which sets stopRequested and ends
                    // the loop.
                    if (errorCount >= 5) {
                        new NamedRunnable("exp_stop_socket") {
                            @Override
                            public void vrun() {
                                HisiTcpSocketServerShakeHandler.this.reset();
                            }
                        }.start();
                    } else {
                        errorCount++;
                        Logger.error(TAG, e);
                        dataHandler.onProgress(-1);// report the failure to the listener
                    }
                }
            } while (!stopRequested);
            running = false;
        }
    };
    /**
     * A Thread can be started only once, so startListening replaces this one once it has
     * terminated.
     */
    public Thread serverThread = new Thread(serverLoop, "messageServerThread");

    @Override
    public boolean checkDevice(Device device, SocketStopListener socketStopListener) {
        this.device = device;
        dataHandler = new HisiMailDataPhraser(device);
        startListening();
        return true;
    }

    @Override
    public void reset() {
        // Set first so the loop exits at its next check; closing the server socket below makes a
        // blocked accept throw so that the check is reached.
        stopRequested = true;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

        if (outputStream != null) {
            IoUtils.close(outputStream);
            outputStream = null;
        }

        if (serverThread.isAlive()) {
            serverThread.interrupt();
        }

        if(serverSocket != null && !serverSocket.isClosed()) {
            IoUtils.close(serverSocket);
        }
        errorCount = 0;
    }

    public final void startListening() {
        stopRequested = false;
        if (!serverThread.isAlive()) {
            // A thread that is NEW is started directly; only a TERMINATED one is replaced.
            if (serverThread.getState() == Thread.State.TERMINATED) {
                serverThread = new Thread(serverLoop, "messageServerThread");
            }
            serverThread.start();
        }
    }

    public class SocketReader extends Thread {
        public Socket socket;

        public SocketReader(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            // Messages longer than 512 bytes are cut to their first 512 bytes.
            byte[] data = new byte[512];
            int totalReadSize = 0;
            try {
                InputStream stream = socket.getInputStream();
                int remain = data.length;
                // Reads until the buffer is full, the stream ends, or the read times out; a
                // timeout keeps the bytes already read.
                do {
                    int read;
                    try {
                        read = stream.read(data, totalReadSize, remain);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    if (read < 0) {
                        break;
                    }
                    totalReadSize += read;
                    remain -= read;
                } while (remain > 0);

                // While mailPaused is true, received data is discarded.
                if (totalReadSize >= 0 && !mailPaused) {
                    dataHandler.onData(data, totalReadSize);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                // The socket is always closed, so each connection delivers exactly one message.
                IoUtils.close(this.socket);
            }
        }
    }
}
