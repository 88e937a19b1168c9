package app.device;

/**
 * Setting change (V316): int mode, int value, then the setting key in a 64-byte field.
 */
public final class CommandFrame {
    private static final int KEY_SIZE = 64;
    private static final int SIZE = 8 + KEY_SIZE;

    public static byte[] build(int mode, int value, byte[] key) {
        byte[] buf = new byte[SIZE];
        ByteUtils.writeInt(buf, 0, mode);
        ByteUtils.writeInt(buf, 4, value);
        if (key != null) {
            System.arraycopy(key, 0, buf, 8, Math.min(key.length, KEY_SIZE));
        }
        return buf;
    }

    public static int getSize() {
        return SIZE;
    }
}
