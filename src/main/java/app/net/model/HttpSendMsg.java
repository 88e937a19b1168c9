package app.net.model;

import com.dalterex.app.core.modules.camera.model.Device;

/** Command sent over HTTP; method is NetConfig.HTTP_METHOD_GET or HTTP_METHOD_POST. */
public class HttpSendMsg extends SendMsg {
    public int method;
    /** The api definition (AbsApi) this message was built from. */
    public Object cmd;

    public HttpSendMsg(Device device) {
        this.device = device;
    }
}
