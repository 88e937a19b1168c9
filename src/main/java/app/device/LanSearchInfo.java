package app.device;

/**
 * LAN search result (V3): uid[20], ip[16], short port.
 */
public class LanSearchInfo {
    static final int UID_SIZE = 20;
    static final int IP_SIZE = 16;

    public byte[] uid;
    public byte[] ip;
    public short port;

    public LanSearchInfo(byte[] data, int offset) {
        uid = ByteUtils.slice(data, offset, UID_SIZE);
        ip = ByteUtils.slice(data, offset + UID_SIZE, IP_SIZE);
        port = ByteUtils.readShort(data, offset + UID_SIZE + IP_SIZE);
    }
}
