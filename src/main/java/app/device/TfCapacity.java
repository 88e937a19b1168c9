package app.device;

/**
 * Card capacity reply (V3): int total MB at 0, int free MB at 4.
 */
public class TfCapacity extends CapacityResponse {

    public TfCapacity(byte[] data) {
        super(data);
    }
}
