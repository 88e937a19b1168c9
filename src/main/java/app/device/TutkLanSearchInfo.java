package app.device;

/**
 * LAN search result (V316, TUTK st_LanSearchInfo): uid[21], ip[16], short port (2-byte
 * aligned, so it starts at 38).
 */
public class TutkLanSearchInfo {
    static final int UID_SIZE = 21;
    static final int IP_SIZE = 16;

    public byte[] uid;
    public byte[] ip;
    public short port;

    public TutkLanSearchInfo(byte[] data, int offset) {
        uid = ByteUtils.slice(data, offset, UID_SIZE);
        ip = ByteUtils.slice(data, offset + UID_SIZE, IP_SIZE);
        port = ByteUtils.readShort(data, offset + 38);
    }
}
