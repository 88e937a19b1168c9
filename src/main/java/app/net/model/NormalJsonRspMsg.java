package app.net.model;

import org.json.JSONObject;

/**
 * Reply of the type-10 cameras: {"result":code,"info":object|array|string}.
 */
public class NormalJsonRspMsg extends BaseRspMsg {
    /** JSONObject, JSONArray or String, as the body's "info" member holds it. */
    public Object info;

    /** Reads the body; a body that is not a JSON object throws and leaves faultNo unset. */
    public void parse(String body) throws Exception {
        data = body;
        JSONObject json = new JSONObject(body);
        faultNo = json.optInt("result", 0);
        info = json.opt("info");
    }

    @Override
    public boolean isDataValid() {
        return isSuccess() && info != null;
    }
}
