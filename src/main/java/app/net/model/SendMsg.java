package app.net.model;

import com.dalterex.app.core.modules.camera.model.Device;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** One command to send to a camera. */
public class SendMsg {
    public Device device;
    /** Command part of the request (URL path/query for HTTP). */
    public String cmdStr;
    /** Parameters appended to the command (GET) or sent as body (POST). */
    public String payload;
    /** Value handed to the command's url builder. */
    public Object param;
    /** Destination of socket transports. */
    public InetAddress dstAddr;
    public int dstPort;

    /** Wire form for socket transports: command text followed by the payload. */
    public byte[] toBytes() {
        StringBuilder sb = new StringBuilder();
        if (cmdStr != null) {
            sb.append(cmdStr);
        }
        if (payload != null) {
            sb.append(payload);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
