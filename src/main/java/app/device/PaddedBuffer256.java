package app.device;

/**
 * A byte string (file path) zero-padded or cut to 256 bytes.
 */
public final class PaddedBuffer256 {
    private static final int SIZE = 256;

    public static byte[] padTo256(byte[] data) {
        return ByteUtils.slice(data, 0, SIZE);
    }

    public static int getSize() {
        return SIZE;
    }
}
