package ixrilin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message the W18/TUTK native channel hands back: session id, payload, message type, extra
 * bytes and the online flag. {@link #toJson()} is the text broadcast as "W18RTNMSG".
 */
public class IxriLinReturnMsg {

    private final int sid;
    private final byte[] data;
    private int ixriLinType;
    private final byte[] extraData;
    private final int isOnline;

    public IxriLinReturnMsg(int sid, byte[] data, int ixriLinType, byte[] extraData, int isOnline) {
        this.sid = sid;
        this.data = data;
        this.ixriLinType = ixriLinType;
        this.extraData = extraData;
        this.isOnline = isOnline;
    }

    public int getSid() {
        return sid;
    }

    public byte[] getData() {
        return data;
    }

    public int getIxriLinType() {
        return ixriLinType;
    }

    public void setIxriLinType(int ixriLinType) {
        this.ixriLinType = ixriLinType;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", ixriLinType);
            json.put("sid", sid);
            json.put("online", isOnline);
            json.put("len", data == null ? 0 : data.length);
            json.put("extraLen", extraData == null ? 0 : extraData.length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
