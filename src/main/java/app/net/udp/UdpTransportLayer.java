package app.net.udp;

import app.net.model.BaseRspMsg;
import app.net.model.ConnInfo;
import app.net.model.SendMsg;
import app.transfer.listener.DownloadListener;
import app.transport.Transport;
import app.transport.error.ConfigException;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * UDP transport: one datagram out, one datagram back (faultNo 4117 when none arrives).
 */
public class UdpTransportLayer implements Transport {
    public ConnInfo config;

    @Override
    public void setConfig(ConnInfo config) throws ConfigException {
        if (config == null) {
            throw new ConfigException("config is not right.");
        }
        this.config = config;
    }

    @Override
    public BaseRspMsg send(SendMsg msg) {
        BaseRspMsg rsp = new BaseRspMsg();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            InetAddress addr = msg.dstAddr != null ? msg.dstAddr : InetAddress.getByName(config.host);
            int port = msg.dstAddr != null ? msg.dstPort : config.port;
            byte[] out = msg.toBytes();
            socket.send(new DatagramPacket(out, out.length, addr, port));
            byte[] buf = new byte[64 * 1024];
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            socket.receive(in);
            rsp.data = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            rsp.faultNo = 4117;
        }
        return rsp;
    }

    @Override
    public ConnInfo getConfig() {
        return config;
    }

    @Override
    public void download(String url, File saveFile, DownloadListener listener, boolean isBreakPoint) {
        throw new UnsupportedOperationException("unsupport download.");
    }
}
