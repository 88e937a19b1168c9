package app.device;

/**
 * Little-endian readers and writers for the W18/TUTK packet payloads.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static short readShort(byte[] data, int offset) {
        if (data == null || offset < 0 || offset + 2 > data.length) {
            return 0;
        }
        return (short) ((data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8));
    }

    static int readInt(byte[] data, int offset) {
        if (data == null || offset < 0 || offset + 4 > data.length) {
            return 0;
        }
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8)
                | ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 24);
    }

    static void writeInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) value;
        buf[offset + 1] = (byte) (value >> 8);
        buf[offset + 2] = (byte) (value >> 16);
        buf[offset + 3] = (byte) (value >> 24);
    }

    static void writeShort(byte[] buf, int offset, int value) {
        buf[offset] = (byte) value;
        buf[offset + 1] = (byte) (value >> 8);
    }

    static byte[] slice(byte[] data, int offset, int len) {
        byte[] out = new byte[Math.max(0, len)];
        if (data != null && offset < data.length) {
            System.arraycopy(data, offset, out, 0, Math.min(out.length, data.length - offset));
        }
        return out;
    }
}
