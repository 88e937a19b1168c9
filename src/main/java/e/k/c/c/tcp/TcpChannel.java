/*
 * Opens one TCP connection to the host and port in a ConnInfo and hands it to a TcpReceiverThread,
 * which passes incoming bytes to the ChunkListener or, when none is set, onto a bounded queue.
 * Requests travel separately: send opens a new connection per message through TcpSocketUtils.
 * useNio, timeoutMillis and handler are read during setConfig, so they must be set before it. The
 * receiver then calls onStart and onFinish on this object from its own thread.
 */
package e.k.c.c.tcp;

import app.transport.BaseTransport;
import app.transport.ChunkListener;
import app.transport.TransferCallback;
import app.transport.error.ConfigException;
import app.transfer.listener.DownloadListener;
import app.net.model.BaseRspMsg;
import app.net.model.ConnInfo;
import app.net.model.SendMsg;
import app.net.model.UdpRawMsg;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.concurrent.LinkedBlockingQueue;

public class TcpChannel extends BaseTransport implements TransferCallback {
    public ConnInfo config;
    public TcpReceiverThread receiverThread = null;
    /**
     * Holds up to 100 packets and is filled only when handler is null; when full, the receiver's
     * put blocks until something takes a packet.
     */
    public LinkedBlockingQueue<UdpRawMsg> responseQueue = null;
    public Socket socket = null;
    public SocketChannel channel = null;
    public boolean useNio = true;
    /**
     * Used in milliseconds as both the read timeout and the connect timeout of the blocking
     * socket; the NIO path relies on the receiver's 40-second idle limit instead.
     */
    public int timeoutMillis = 60000;

    public ChunkListener handler;

    @Override
    public void setConfig(ConnInfo config) throws ConfigException {
        this.config = config;
        // Each call builds a new queue, so packets left from an earlier connection are not carried
        // over.
        responseQueue = new LinkedBlockingQueue<>(100);

        if (!useNio) {
            try {
                socket = new Socket();
                socket.setSendBufferSize(16384);
                socket.setReceiveBufferSize(16384);
                socket.setSoTimeout(timeoutMillis);
                socket.setTcpNoDelay(true);
            } catch (Exception e) {
                throw new ConfigException("create receive socket failed.", e);
            }
        } else {
            try {
                channel = SocketChannel.open();
                // Non-blocking mode is required for the receiver to register this channel with its
                // Selector.
                channel.configureBlocking(false);
                channel.socket().setSendBufferSize(16384);
                channel.socket().setReceiveBufferSize(16384);
                channel.socket().setTcpNoDelay(true);
            } catch (Exception e) {
                throw new ConfigException("create receive socket failed.", e);
            }
        }

        try {
            // The thread name is host_port.
            receiverThread = new TcpReceiverThread(config.host + "_" + config.port, useNio, responseQueue, useNio ? channel : socket, handler);
            receiverThread.setListener(this);
        } catch (Exception e) {
            throw new ConfigException("create receive thread failed.", e);
        }

        // The receiver reads what the camera sends on the configured endpoint: the NIO channel
        // finishes its connect in the thread, the blocking socket connects here.
        try {
            InetSocketAddress address = new InetSocketAddress(config.host, config.port);
            if (useNio) {
                channel.connect(address);
            } else {
                socket.connect(address, timeoutMillis);
            }
            // Started only after connect is issued; a failed blocking connect throws first, so no
            // thread starts.
            receiverThread.start();
        } catch (Exception e) {
            throw new ConfigException("connect receive socket failed.", e);
        }

    }

    @Override
    public void download(String url, File file, DownloadListener listener, boolean useRandomAccess) {
        throw new UnsupportedOperationException("unsupport download.");
    }

    @Override
    public BaseRspMsg send(SendMsg msg) {
        // Uses the message's own destination rather than config and never touches the receiver's
        // connection.
        return TcpSocketUtils.sendRequest(msg.dstAddr, msg.dstPort, msg);
    }

    @Override
    public ConnInfo getConfig() {
        return config;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }
}
