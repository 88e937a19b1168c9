package app.device;

/**
 * Reply head: int command at 0 and int sequence (a value or an entry count) at 4, little-endian.
 */
public class PacketHeader {
    public static final int SIZE = 8;

    public int command;
    public int sequence;

    public PacketHeader(byte[] data) {
        command = ByteUtils.readInt(data, 0);
        sequence = ByteUtils.readInt(data, 4);
    }

    @Override
    public String toString() {
        return "command=" + command + " sequence=" + sequence;
    }
}
