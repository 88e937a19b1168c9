package app.device;

/**
 * One little-endian int as a 4-byte command payload.
 */
public final class IntBytes4 {
    private static final int SIZE = 4;

    public static byte[] build(int value) {
        byte[] buf = new byte[SIZE];
        ByteUtils.writeInt(buf, 0, value);
        return buf;
    }

    public static int getSize() {
        return SIZE;
    }
}
