package app.device;

/**
 * Current-mode reply: int mode at 0.
 */
public class NowModeStatusResp {

    public int mode;

    public NowModeStatusResp(byte[] data) {
        mode = ByteUtils.readInt(data, 0);
    }

    @Override
    public String toString() {
        return "mode=" + mode;
    }
}
