package app.net.model;

import org.json.JSONObject;

/** Reply whose body is a JSON object. */
public class JsonRspMsg extends BaseRspMsg {
    public JSONObject json;

    public JsonRspMsg() {
    }

    public JsonRspMsg(int faultNo) {
        super(faultNo);
    }
}
