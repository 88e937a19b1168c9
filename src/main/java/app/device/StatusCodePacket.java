package app.device;

/**
 * Battery reply: int status at 0.
 */
public class StatusCodePacket {

    public int status;

    public StatusCodePacket(byte[] data) {
        status = ByteUtils.readInt(data, 0);
    }

    @Override
    public String toString() {
        return "status=" + status;
    }
}
