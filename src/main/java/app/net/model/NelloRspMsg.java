package app.net.model;

import org.json.JSONObject;

/** Reply of the type-5 (Nello) cameras: a command id with a binary or JSON payload. */
public class NelloRspMsg extends BaseRspMsg {
    public long cmdId;
    public int payloadLength;
    public byte[] payload;
    public JSONObject json;
}
