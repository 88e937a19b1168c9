package device;

import com.lanterel.api.DVCtrlApi;

/**
 * The W18/TUTK device found by the LAN search: uid, address, the session id once connected, the
 * control API of its firmware generation and the state that API reports.
 */
public class LanDeviceInfo {

    public int sid = -1;
    public String uid = "";
    public String ip = "";
    public int port;
    public String password = "";

    public int devMode;
    public boolean recording;
    public boolean capturing;
    public int recordingTime;
    public float captureTime;
    public int captureLimit;
    public int maxChannels;
    public int retryCount;
    public int lastError;
    public long totalSizeBytes;
    public long leftSizeBytes;

    private DVCtrlApi api;

    public void setApi(DVCtrlApi api) {
        this.api = api;
    }

    public DVCtrlApi getDVCtrl() {
        return api;
    }

    @Override
    public String toString() {
        return "sid=" + sid + " uid=" + uid + " ip=" + ip + " port=" + port + " mode=" + devMode;
    }
}
