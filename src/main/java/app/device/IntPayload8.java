package app.device;

/**
 * One little-endian int in an 8-byte payload (the size of {@link ReverseCommand}).
 */
public final class IntPayload8 {

    public static byte[] build(int value) {
        byte[] buf = new byte[ReverseCommand.SIZE];
        ByteUtils.writeInt(buf, 0, value);
        return buf;
    }
}
