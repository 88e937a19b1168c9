/*
 * Connects to a device's mail socket over TCP on a background thread and feeds everything read
 * from it to an AllWinSocketMailPhraser. After the connect succeeds, a second thread writes a JSON
 * heartbeat every 25 seconds for as long as the connected flag stays true. The stopped, paused and
 * connected flags are shared between the caller and both threads. reset() sets stopped and closes
 * the socket, which ends the blocking read. On exit the read thread stops the heartbeat, closes
 * the streams and socket, and reports through the callback: 0 if reset asked for the stop, -1 for
 * any other ending.
 */
package app.allwin.socket;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.DeviceCheckListener;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.transport.ChunkListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * tcp sockect方式连接
 */

public class TcpSocketHandler implements DeviceCheckListener {

    /**
     * Each read passes at most 2048 bytes to receiver.onData.
     */
    public final static int SOCKET_BUFFER = 2 * 1024;//读缓存大小

    /**
     * Set true only by reset; the read loop checks it, and the finally block uses it to choose the
     * callback code.
     */
    public boolean stopped = false;
    /**
     * While true, the read loop reads nothing and polls every 200 ms.
     */
    public boolean paused = false;           //暂停状态

    public Socket socket;
    public Thread mailThread;
    public Thread heartbeatThread;
    public ChunkListener receiver;           //mail socket消息接收器 AllWinSocketMailPhraser
    public SocketStopListener callback;      //监听TCP SOCKET STOP
    public boolean connected = false;        //连接线程运行标识,控制心跳线程
    public Device device;

    /**
     * 连接设备,多线程防阻塞.
     */
    @Override
    public boolean checkDevice(Device device, SocketStopListener callback) {
        // Returns false only when setting a socket option throws. A true result means only that
        // the read thread was started; whether the connection worked arrives later through the
        // callback.
        this.device = device;
        // A new receiver is made on each call and bound to this device.
        this.receiver = new AllWinSocketMailPhraser(device);
        this.callback = callback;

        // A fresh unconnected socket is made here; the options below are set before the read
        // thread connects it.
        this.socket = new Socket();
        try {
            socket.setSendBufferSize(16384);
            socket.setReceiveBufferSize(16384);
            // A timeout of 0 makes reads block with no limit, so a running read ends only when
            // data arrives, the stream ends or reset closes the socket.
            socket.setSoTimeout(0);
            socket.setTcpNoDelay(false);
            socket.setKeepAlive(true);
        } catch (Exception e) {
            Logger.error("AllWinTcpSocketShakeHandler", e);
            // On this path no thread is started and the callback is never called.
            return false;
        }
        // The anonymous Runnable keeps its own stream fields, so the finally block can close
        // whichever streams were opened.
        this.mailThread = new Thread(new Runnable() {

            public OutputStream outputStream;
            public InputStream inputStream;

            @Override
            public void run() {
                // 循环读取socket流．
                stopped = false; //标识线程正常启动. 停止的时候要设置为true.
                // Set before connecting so that the heartbeat loop, started later, finds it true.
                connected = true;
                int recvsize = 0;


                byte[] buffer = new byte[SOCKET_BUFFER];
                try {
                    // Any value other than 1 becomes 0 before the attempt, so a failed connect
                    // leaves 0; a stored 1 stays 1 even if this attempt fails.
                    if (1 != device.supportMailSocket) {
                        //设备不支持数据通道
                        device.supportMailSocket = 0;
                    }
                    Logger.warn("AllWinTcpSocketShakeHandler", "start allwin connect socket from:" + device.ipAddrStr);
                    InetSocketAddress mail_address = new InetSocketAddress(device.ipAddrStr, device.mailSocketPort);
                    // Gives up after 10000 ms; the exception goes to the catch, and the finally
                    // block then reports -1.
                    socket.connect(mail_address, 10000);

                    this.inputStream = socket.getInputStream();
                    this.outputStream = socket.getOutputStream();

                    //连接成功,更新设备是否支持数据socket支持能力.
                    if (1 != device.supportMailSocket) {
                        //设备支持数据通道
                        device.supportMailSocket = 1;
                        ((CameraService) DalterexSDK.getModule("module_camera")).devDao.save(device);
                    }
                    Logger.warn("AllWinTcpSocketShakeHandler", "start allwin mail from:" + device.ipAddrStr);
                    //start heart beat.
                    startHeartbeat(outputStream);

                    while (!stopped) {
                        if (paused) {
                            // Here this is the anonymous Runnable; the wait is timed so that a
                            // cleared paused flag is seen again without a notify.
                            synchronized (this) {
                                wait(200);
                            }
                            continue;
                        }
                        // Reads at most 2048 bytes into the start of the shared buffer.
                        recvsize = inputStream.read(buffer, 0, SOCKET_BUFFER);
                        if (-1 == recvsize) {
                            Logger.warn("AllWinTcpSocketShakeHandler", "pear socket closed exception.");
                            // Returning still runs the finally block; stopped is false here unless
                            // reset ran, so the callback gets -1.
                            return;
                        }
                        // Only buffer[0..recvsize) is valid, and the next read overwrites it, so
                        // the receiver must use or copy the bytes before returning.
                        receiver.onData(buffer, recvsize);
                    }

                    Logger.warn("AllWinTcpSocketShakeHandler", "allwin mail thread is stoped");
                } catch (Exception e) {
                    Logger.error("AllWinTcpSocketShakeHandler", e);
                } finally {
                    Logger.warn("AllWinTcpSocketShakeHandler", " allwin socket stopped.");
                    // Clearing this ends the heartbeat loop at its next check.
                    connected = false;
                    if (heartbeatThread != null) {
                        heartbeatThread.interrupt();
                        heartbeatThread = null;
                    }

                    IoUtils.close(inputStream);
                    IoUtils.close(outputStream);
                    IoUtils.close(socket);
                    // Gives 0 after reset, and -1 after end of stream, a failed connect or any
                    // exception.
                    if (stopped) {
                        callback.socketStopped(0);
                    } else {
                        callback.socketStopped(-1);
                    }
                }
            }

        }, "mail_tcp_socket");
        mailThread.start();
        return true;
    }

    /**
     * Loops while connected, writing the command 4016 JSON and flushing it. A write IOException is
     * logged and the loop continues.
     */
    public final void startHeartbeat(OutputStream outputStream) {
        this.heartbeatThread = new Thread(() -> {
            //自行安排频率. 发送心跳参数.
            while (connected) {
                try {

                    Logger.warn("AllWinTcpSocketShakeHandler", "send hartbeat 4016");
                    outputStream.write("{\"cmd_id\":\"4016\"}".getBytes());
                    outputStream.flush();
                    Logger.warn("AllWinTcpSocketShakeHandler", "send hartbeat 4016 done");
                    // 25000 ms, so the heartbeat is sent about every 25 seconds.
                    ThreadUtils.sleep(25000);
                } catch (IOException e1) {
                    Logger.error("AllWinTcpSocketShakeHandler", e1);
                }
            }
            Logger.warn("AllWinTcpSocketShakeHandler", "allwin socket hearbeat thread stopped");
        },"bt_send_4016");

        this.heartbeatThread.start();
    }


    /**
     * 停止接收.
     */
    @Override
    public void reset() {
        // Set before the socket is closed, so the read thread's finally block sees true and
        // reports 0.
        stopped = true;
        if (mailThread != null) {
            // Interrupting ends a paused wait(200) with InterruptedException; a blocked socket
            // read is not ended by interrupt, which is why the socket is closed next.
            mailThread.interrupt();
        }
        if (socket != null) {
            IoUtils.close(socket);
        }
    }
}
