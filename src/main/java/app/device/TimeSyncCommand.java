package app.device;

/**
 * Time sync payload (V316, 8 bytes): short year, then month, day, hour, minute, second, one pad
 * byte.
 */
public final class TimeSyncCommand {

    public static byte[] build(int year, int month, int day, int hour, int minute, int second) {
        byte[] buf = new byte[ReverseCommand.SIZE];
        ByteUtils.writeShort(buf, 0, year);
        buf[2] = (byte) month;
        buf[3] = (byte) day;
        buf[4] = (byte) hour;
        buf[5] = (byte) minute;
        buf[6] = (byte) second;
        return buf;
    }
}
