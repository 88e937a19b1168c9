/*
 * Parses a bridge message's JSON text into its "head" and "params" objects, which the handlers
 * read their arguments from. It can also tell whether the message is an unacknowledged request for
 * a given message id.
 */
package app.jsbridge;

import app.threads.Logger;

import org.json.JSONObject;

public class JsRequestData {
    public static final String TAG = "JsData";

    public JSONObject head;
    public JSONObject params;
    public String msgIdKey = "msgID";
    public String ackKey = "isAck";

    /**
     * If the text is not valid JSON, or a key is missing or not an object, that field stays null
     * and the error is swallowed.
     */
    public JsRequestData(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            head = json.optJSONObject("head");
            params = json.optJSONObject("params");
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when head's "isAck" is false or absent and its "msgID" string equals
     * msgID. For example, head {"msgID":"7"} matches "7", but {"msgID":"7","isAck":true} does not.
     * A null head throws inside the try, is logged, and yields false.
     */
    public boolean isRequest(String msgID) {
        try {
            if (!head.optBoolean(ackKey)) {
                if (head.optString(msgIdKey).equals(msgID)) {
                    return true;
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, "RequestData.isRequest() ", e);
        }

        return false;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("head", head);
            json.put("head", head);

        } catch (Exception e) {
            Logger.error(TAG, "RequestData.toString() ", e);
        }
        return "{}";
    }
}
