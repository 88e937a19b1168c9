package video.convert.util;

/**
 * Reads numbers out of MP4 box bytes.
 */
public class ByteUtils {
    /**
     * The unsigned big-endian 32-bit value at buf[offset..offset+3].
     */
    public static long readUInt32(byte[] buf, int offset) {
        return ((buf[offset] & 0xffL) << 24) | ((buf[offset + 1] & 0xffL) << 16)
                | ((buf[offset + 2] & 0xffL) << 8) | (buf[offset + 3] & 0xffL);
    }
}
