package app.net.model;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

/**
 * Reply to one camera command. faultNo 0 means success; the HTTP/TCP handlers set it from the
 * status code or the body's result code.
 */
public class BaseRspMsg {
    public int faultNo;
    /** Raw body text. */
    public String data;
    /** name=value pairs of key/value bodies (MStar, Hisi). */
    public Map<String, String> params;
    /** Device the command was sent to; set by RemoteExecutor. */
    public Device device;
    /** Extra result object a sender attaches (e.g. the RemoteFile of a photo taken). */
    public Object extra;

    public BaseRspMsg() {
    }

    public BaseRspMsg(int faultNo) {
        this.faultNo = faultNo;
    }

    public boolean isSuccess() {
        return faultNo == 0;
    }

    public boolean isOk() {
        return isSuccess();
    }

    /** Success and a body came back. */
    public boolean isDataValid() {
        return isSuccess() && data != null && !data.isEmpty();
    }
}
