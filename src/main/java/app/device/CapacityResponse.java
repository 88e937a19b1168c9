package app.device;

/**
 * Card capacity reply (V316): int total MB at 0, int free MB at 4.
 */
public class CapacityResponse {

    public int totalMb;
    public int leftMb;

    public CapacityResponse(byte[] data) {
        totalMb = ByteUtils.readInt(data, 0);
        leftMb = ByteUtils.readInt(data, 4);
    }

    @Override
    public String toString() {
        return "totalMb=" + totalMb + " leftMb=" + leftMb;
    }
}
