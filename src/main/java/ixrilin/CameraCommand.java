package ixrilin;

/**
 * One command for the W18/TUTK native channel: session id, command id and its payload.
 */
public class CameraCommand {

    private final int sid;
    private final int cmd;
    private final byte[] data;
    private final int len;

    public CameraCommand(int sid, int cmd, byte[] data, int len) {
        this.sid = sid;
        this.cmd = cmd;
        this.data = data;
        this.len = len;
    }

    public int getSid() {
        return sid;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return len;
    }

    @Override
    public String toString() {
        return "sid=" + sid + " cmd=" + cmd + " len=" + len;
    }
}
