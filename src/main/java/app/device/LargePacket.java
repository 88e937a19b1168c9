package app.device;

/**
 * A {@link PacketHeader} followed by {@code sequence} 8-byte entries (short value at +0, short
 * index at +4).
 */
public class LargePacket extends PacketHeader {

    public byte[] payload;

    public LargePacket(byte[] data) {
        super(data);
        int len = data == null ? 0 : Math.max(0, data.length - SIZE);
        payload = ByteUtils.slice(data, SIZE, len);
    }
}
