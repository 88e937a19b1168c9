package app.device;

/**
 * A byte string (file path) zero-padded or cut to 128 bytes.
 */
public final class PaddedBuffer128 {
    private static final int SIZE = 128;

    public static byte[] padTo128(byte[] data) {
        return ByteUtils.slice(data, 0, SIZE);
    }

    public static int getSize() {
        return SIZE;
    }
}
