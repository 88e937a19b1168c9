package app.device;

/**
 * Time sync payload (V3, 8 bytes), fields in reverse order: second, minute, hour, day, month,
 * one pad byte, short year.
 */
public final class ReverseCommand {
    static final int SIZE = 8;

    public static byte[] build(int year, int month, int day, int hour, int minute, int second) {
        byte[] buf = new byte[SIZE];
        buf[0] = (byte) second;
        buf[1] = (byte) minute;
        buf[2] = (byte) hour;
        buf[3] = (byte) day;
        buf[4] = (byte) month;
        ByteUtils.writeShort(buf, 6, year);
        return buf;
    }

    public static int size() {
        return SIZE;
    }

    public static int getSize() {
        return SIZE;
    }
}
