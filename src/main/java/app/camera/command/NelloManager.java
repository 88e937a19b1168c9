/*
 * Keeps one TCP session with a camera. connect opens the socket and starts a receive thread and a
 * send thread, which share the isConnected and isStopping flags. sendCommand stamps a sequence
 * number on a command, queues it for the send thread and polls until a matching reply arrives. The
 * receive thread frames packets in handleReceived, and dispatchResponse publishes the reply whose
 * id equals the pending command's arg. disconnect queues a closing command, stops both threads and
 * waits up to five seconds, then reset clears all session state.
 */
package app.camera.command;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import camera.remote.module.ModuleRouter;
import camera.remote.module.RemoteCommand;
import nello.cmd.CmdNames;
import nello.cmd.NelloCmdInfo;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.threads.VideoUtils;
import app.net.model.NelloRspMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One instance is shared through getInstance, and its public fields are read and written by
 * callers and by both socket threads.
 */
public class NelloManager {

    public static final String TAG = "NelloMgr";
    public String ipAddress = "192.168.1.1";
    public int port = 10080;
    public Socket socket;

    public static final int SOCKET_BUFFER = 1024;          // 缓存大小
    public static final int SOCKET_PORT = 10080;
    public RemoteCommand dispatcher;

    /**
     * Holds bytes from a 0xFF 0xF0 frame marker onward. readPos is the next unparsed byte and
     * bufferLength the count of valid bytes. The array is grown by ensureReceiveCapacity and
     * compacted to index 0 at the end of each handleReceived.
     */
    public byte[] receiveBuffer = new byte[2048];
    public int readPos = 0;
    public int bufferLength = 0;

    public Thread receiveThread, sendThread;
    public boolean isReceiving, isSending;
    /**
     * Filled by sendCommand and drained in order by the send thread; reset clears it, so commands
     * still waiting at teardown are dropped.
     */
    public LinkedBlockingQueue<NelloCmdInfo> commandQueue = new LinkedBlockingQueue<>();
    public NelloRspMsg response;
    public NelloCmdInfo currentCommand;

    public static NelloManager instance;

    public Device device;
    public String deviceId;
    /**
     * Reset to 0 by reset, so the first command after connecting carries 1.
     */
    public int seqNum = 0; //[0,maxInt]
    public boolean isStopping = false;
    public boolean isConnected = false;

    /**
     * 获取实例
     */
    public static NelloManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two racing
        // threads from each creating one.
        if (null == instance) {
            synchronized (NelloManager.class) {
                if (null == instance) {
                    instance = new NelloManager();
                }
            }
        }
        return instance;
    }

    /**
     * 接收消息runnable
     */
    public final void startReceiveThread(final InputStream is) {
        receiveThread = new Thread(new Runnable() {
            public void run() {
                byte[] bb = new byte[SOCKET_BUFFER];
                int num = 0;
                int offset = 0;

                try {
                    Logger.warn(TAG, "start nello receive thread from: " + ipAddress);
                    isReceiving = true;
                    while (!isStopping && isConnected) {
                        // offset stays 0, so every read overwrites bb from the start;
                        // handleReceived copies what it keeps before the next read.
                        num = is.read(bb, offset, SOCKET_BUFFER - offset);
                        // -1 means the peer closed the stream; leaving the loop sends control to
                        // the teardown in finally.
                        if (-1 == num) {
                            Logger.warn(TAG, "num == -1");
                            break;
                        }
                        if (num > 0) {
                            handleReceived(bb, num);
                        } else {
                            Logger.warn(TAG, "num == 0");
                        }
                    }

                    Logger.warn(TAG, "nello receive thread is stopped");
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                } finally {
                    // Runs on end of stream, exception or stop. Clearing isConnected also ends the
                    // send loop at its next check.
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(socket);

                    isReceiving = false;
                    isConnected = false;
                    // reset also wipes device, deviceId and the queue, so the session ends even
                    // when disconnect was never called.
                    reset();
                }
            }
        }, "nell_tcp_socket_rev");
        receiveThread.start();
    }

    /**
     * 发送消息runnable
     */
    public final void startSendThread(final OutputStream os) {
        sendThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Logger.warn(TAG, "start nello send thread from: " + ipAddress);
                    isSending = true;
                    while (!isStopping && isConnected) {
                        //send command object
                        NelloCmdInfo si = commandQueue.poll();
                        if (si != null) {
                            //send bytes to socket
                            byte[] data = si.toBytes();
                            os.write(data);
                            os.flush();

                            Logger.warn(TAG, "[WRITE DATA]" + si.length);
                        } else {
                            ThreadUtils.sleep(200);
                        }
                    }
                    Logger.warn(TAG, "nello send thread is stopped");
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                } finally {
                    // Only the stream is closed here; the socket itself is closed by the receive
                    // thread.
                    IoUtils.closeQuietly(os);
                    isSending = false;
                }
            }
        }, "nell_tcp_socket_send");
        sendThread.start();
    }

    /**
     * Clears the thread references, flags, queue, parser cursors, the pending command and
     * response, and the sequence counter. It neither closes the socket nor stops threads, and it
     * leaves isConnected and dispatcher untouched.
     */
    public final void reset() {
        receiveThread = null;
        isReceiving = false;
        sendThread = null;
        isSending = false;
        commandQueue.clear();

        device = null;
        isStopping = false;

        readPos = 0;
        bufferLength = 0;

        response = null;
        currentCommand = null;
        seqNum = 0;

        device = null;
        deviceId = null;
    }

    public synchronized void disconnect() {
        EventBus.getDefault().unregister(this);
        if (isConnected) {
            // 关闭前通知设备
            sendCommand(NelloCmdInfo.ofCmd(286331154));

            ThreadUtils.sleep(500);

            isStopping = true;
            int ms = 0;
            // Polls every 200 ms, at most 25 times, for both threads to clear their flags; reset
            // runs after that whether or not they have finished.
            while ((isReceiving || isSending) && ms < 5000) {
                ms += 200;
                ThreadUtils.sleep(200);
            }
            reset();

            Logger.info(TAG, "destroy...");
        }
    }

    /**
     * Wraps to 0 instead of overflowing: from Integer.MAX_VALUE the next value is 0, otherwise 41
     * becomes 42.
     */
    public final int nextSeq() {
        if (seqNum >= Integer.MAX_VALUE) {
            seqNum = 0;
        } else {
            seqNum++;
        }
        return seqNum;
    }

    /**
     * Runs on the receive thread. A chunk that begins with the marker restarts the buffer and
     * discards any partial packet. A chunk arriving mid-packet is appended. With nothing buffered,
     * bytes before the first marker are dropped, and a chunk with no marker is dropped whole.
     */
    public final void handleReceived(byte[] srcBuffer, int readLen) {
        Logger.warn(TAG, "[RCV]" + NelloUtils.bytesToHexRange(srcBuffer, 0,
                readLen));

        if (((int) srcBuffer[0] & 0xff) == 0xff
                && ((int) srcBuffer[1] & 0xff) == 0xf0) {
            System.arraycopy(srcBuffer, 0, receiveBuffer, 0, readLen);
            readPos = 0;
            bufferLength = readLen;
        } else {
            if (bufferLength > 0) {
                // Grows before the copy: 2048 bytes buffered plus a 1024-byte read needs 3072
                // bytes.
                ensureReceiveCapacity(bufferLength + readLen);
                System.arraycopy(srcBuffer, 0, receiveBuffer, bufferLength, readLen);
                bufferLength += readLen;
            } else {
                // find flag
                for (int k = 0; k + 1 < readLen; k++) {
                    if (((int) srcBuffer[k] & 0xff) == 0xff
                            && ((int) srcBuffer[k + 1] & 0xff) == 0xf0) {
                        System.arraycopy(srcBuffer, k, receiveBuffer, 0,
                                readLen - k);
                        readPos = 0;
                        bufferLength = readLen - k;
                        break;
                    }
                }
            }
        }
        //----------处理缓存数据-----------
        // 头部固定 12 字节，第 10~11 字节为包体长度
        while ((bufferLength - readPos) >= 12) {
            int bodyLen = VideoUtils.readShortBE(receiveBuffer, readPos + 8 + 2);
            // A body of 0 or less means a header-only packet. For example, bodyLen 20 needs 32
            // bytes from readPos; with 30 available the loop breaks and waits for more data.
            if (bodyLen <= 0 || (bufferLength - readPos) >= (12 + bodyLen)) {
                //读取头部-----------
                int version = VideoUtils.readShortBE(receiveBuffer, readPos + 2);
                int flags = VideoUtils.readShortBE(receiveBuffer, readPos + 4);
                long cmdId = VideoUtils.readLongBE(receiveBuffer, readPos + 6);

                //-----------装载数据----------
                NelloRspMsg msg = new NelloRspMsg();
                msg.device = device;
                msg.cmdId = cmdId;
                msg.payloadLength = bodyLen;
                if (bodyLen > 0) {
                    msg.payload = new byte[bodyLen];
                    System.arraycopy(receiveBuffer, readPos + 12, msg.payload, 0, bodyLen);
                }
                //移动游标
                readPos = readPos + 12 + bodyLen;
                //处理 数据
                try {
                    // Catching here keeps one failing packet from stopping the parse of later
                    // packets or ending the receive thread.
                    dispatchResponse(msg);
                } catch (Throwable e) {
                    Logger.logException(TAG, e);
                }
            } else {
                //半包，等待后续数据
                break;
            }
        }

        //-------移动到数组头部---------
        int leaveLength = bufferLength - readPos;
        // Moves the partial packet to index 0 so the next append at bufferLength and header reads
        // at readPos line up. For example, 50 bytes with readPos 40 leaves 10 bytes at the front.
        if (leaveLength > 0) {
            System.arraycopy(receiveBuffer, readPos, receiveBuffer, 0, leaveLength);
            bufferLength = leaveLength;
            readPos = 0;
        } else {
            bufferLength = 0;
            readPos = 0;
        }
    }

    /**
     * Takes the larger of required and double the size and copies only the bufferLength valid
     * bytes. For example, 2048 with 3072 required becomes 4096.
     */
    private void ensureReceiveCapacity(int required) {
        if (required > receiveBuffer.length) {
            byte[] grown = new byte[Math.max(required, receiveBuffer.length * 2)];
            System.arraycopy(receiveBuffer, 0, grown, 0, bufferLength);
            receiveBuffer = grown;
        }
    }

    public final void dispatchResponse(NelloRspMsg msg) {
        String cmdName = CmdNames.nameOf(msg.cmdId);
        Logger.warn(TAG, "[RSP Start] cmd:" + cmdName);
        //-----------更新dev-id----------
        if (msg.cmdId == 0x00000001) {
            // The device id is 6 payload bytes from offset 8, as 12 uppercase hex characters.
            deviceId = NelloUtils.bytesToHexRange(msg.payload, 8, 6);
        }

        if (device != null) {
            // A reply to the pending command goes to onResponse; any other packet is treated as
            // unsolicited. Neither call is made while device is null.
            if (currentCommand != null && currentCommand.arg == msg.cmdId) {
                //命令执行
                dispatcher.onResponse(null, msg);
            } else {
                //预处理未触发的异步命令
                dispatcher.prepareRequest(device, null, msg);
            }
        }
        Logger.warn(TAG, "[RSP End] cmd:" + cmdName);

        // Setting response is what ends the wait loop in sendCommand. The 50 ms sleep holds the
        // receive thread before it parses further packets.
        if (currentCommand != null && currentCommand.arg == msg.cmdId) {
            response = msg;

            ThreadUtils.sleep(50);
        }

    }

    /**
     * 单条 Command
     */
    public synchronized NelloRspMsg sendCommand(NelloCmdInfo cmd) {
        if (!isStopping && isConnected) {
            //很重要
            cmd.flags = nextSeq();
            currentCommand = cmd;

            Logger.warn(TAG, "[START CMD]" + cmd.toString());

            commandQueue.add(cmd);

            // An arg of -1 means no reply is awaited. A success response with faultNo 0 is built
            // at once, so the call can return before the send thread writes the command.
            if (currentCommand.arg == -1L) {
                // 无需等待返回
                response = new NelloRspMsg();
                response.device = device;
                response.faultNo = 0;
                response.cmdId = cmd.cmd;
            } else {
                //等待返回
                int ms = 0;
                int timeoutMS = 3000;
                if (currentCommand.cmd == 32783L) {
                    timeoutMS = 15000;
                }
                // Polls every 20 ms until a response's cmdId equals arg. The default limit is 3000
                // ms, and one command code gets 15000. A timeout leaves ms at the limit plus 20,
                // for example 3020.
                while (ms <= timeoutMS && (response == null || response.cmdId != currentCommand.arg)) {
                    ms += 20;
                    //休息
                    ThreadUtils.sleep(20);
                }
                if (ms > timeoutMS) {
                    // A synthetic reply with faultNo 4120 and the command's own cmd id stands for
                    // the timeout.
                    response = new NelloRspMsg();
                    response.cmdId = cmd.cmd;
                    response.device = device;
                    response.faultNo = 4120;
                    Logger.error(TAG, "[TIMEOUT] " + CmdNames.nameOf(response.cmdId));
                }
            }
            NelloRspMsg result = response;
            Logger.warn(TAG, "[END CMD]errCode:" + result.faultNo + "," + CmdNames.nameOf(result.cmdId));

            // Clearing both keeps a stale reply from satisfying the next command; a late reply
            // then reaches prepareRequest.
            currentCommand = null;
            response = null;

            return result;
        } else {
            NelloRspMsg errMsg = new NelloRspMsg();
            errMsg.faultNo = -1;
            return errMsg;
        }
    }

    /**
     * 连接 摄像机
     */
    public synchronized boolean connect(Device dev) {
        // Any earlier session is torn down first. isConnected turns true only after the connect
        // and both streams succeed, so a failed connect returns false with the exception logged.
        disconnect();

        EventBus.getDefault().register(this);

        ThreadUtils.sleep(500);

        Logger.info(TAG, "start...");

        if (dev != null) {
            this.device = dev;
        }

        socket = new Socket();

        try {
            // 设置发送数据的缓冲区大小
            socket.setSendBufferSize(SOCKET_BUFFER * 16);
            // 设置接收数据的缓冲区大小
            socket.setReceiveBufferSize(SOCKET_BUFFER * 16);
            // setSoTimeout 接收消息 设置超时（阻塞）时长
            socket.setSoTimeout(0);
            // 是否启动Nagle算法，TCP协议进行传输数据的时候，尽可能的减少发送包的个数以减小其“拥塞”问题
            // setTcpNoDelay(boolean on)，如果on为true，TCP的Nagle算法没有开启，也就是说没有采集延迟策略后包的发送
            // 此时应用程序建议协议栈尽快发送数据
            // setKeepAlive 保持连接，如果长时间无数据交换，定时发送心跳（keep-alive包）
            socket.setTcpNoDelay(false);
            socket.setKeepAlive(true);

            InetSocketAddress address = new InetSocketAddress(this.ipAddress, this.port);
            socket.connect(address, 10000);
            InputStream is = socket.getInputStream();
            OutputStream os = socket.getOutputStream();
            // Set before the threads start, because both loops exit at once while isConnected is
            // false.
            isConnected = true;
            startReceiveThread(is);
            startSendThread(os);

            // Created once and kept across reconnects, since reset does not clear it.
            if (dispatcher == null) {
                dispatcher = ModuleRouter.getInstance().getOrCreateCommand(7, 5);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        return isConnected;
    }

    @Subscribe
    public void onCameraMsg(CameraEBusMsg msg) {
        // A bus message with this id tears the session down on the thread that posted it.
        if (msg.msgId == 263426) {
            disconnect();
        }
    }

}
