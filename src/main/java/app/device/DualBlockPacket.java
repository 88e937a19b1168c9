package app.device;

/**
 * Thumbnail reply: two 128-byte path fields, the local thumbnail path (head) and the device
 * file path (tail).
 */
public class DualBlockPacket {
    private static final int BLOCK = 128;

    public byte[] head;
    public byte[] tail;

    public DualBlockPacket(byte[] data) {
        head = ByteUtils.slice(data, 0, BLOCK);
        tail = ByteUtils.slice(data, BLOCK, BLOCK);
    }
}
