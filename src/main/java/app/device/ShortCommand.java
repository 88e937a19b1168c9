package app.device;

/**
 * One little-endian short as a 2-byte command payload.
 */
public final class ShortCommand {
    private static final int SIZE = 2;

    public static byte[] build(int value) {
        byte[] buf = new byte[SIZE];
        ByteUtils.writeShort(buf, 0, value);
        return buf;
    }

    public static int getSize() {
        return SIZE;
    }
}
