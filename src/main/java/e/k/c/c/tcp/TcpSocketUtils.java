/*
 * Performs one request and response over a new blocking TCP connection per call, closing it before
 * returning.
 */
package e.k.c.c.tcp;

import app.threads.Logger;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * tcp 发送数据包
 */
public class TcpSocketUtils {

    /**
     * Sends the message over a new connection and reads one line as the response.
     */
    public static BaseRspMsg sendRequest(InetAddress host, int port, SendMsg msg) {
        BaseRspMsg rspMsg = new BaseRspMsg();
        Socket socket = null;
        try {
            socket = new Socket(host, port);
            // A read that gets no data for 60 seconds throws, which ends in the fault number
            // below.
            socket.setSoTimeout(60000);
            socket.setTcpNoDelay(true);
            // close may wait up to 100 seconds for unsent data to be delivered.
            socket.setSoLinger(true, 100);
            socket.setKeepAlive(true);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            OutputStream writer = socket.getOutputStream();
            writer.write(msg.toBytes());
            writer.flush();
            StringBuilder sb = new StringBuilder();
            String data;
            // Only the first line is read, decoded with the platform default charset; a peer that
            // closes without sending leaves data as an empty string.
            if ((data = reader.readLine()) != null) {
                sb.append(data);
            }
            Logger.log("TCPSocketUtils", "receive respond:" + sb);
            rspMsg.data = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in connect, write or read sets this, and data is then not set by this
            // method.
            rspMsg.faultNo = 4117;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    Logger.logErrorWithCause("TCPSocketUtils", e1.getMessage(), e1);
                }
            }
        }
        return rspMsg;
    }
}
