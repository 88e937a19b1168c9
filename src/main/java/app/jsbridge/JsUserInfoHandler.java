/*
 * Answers a bridge user-info request with a JSON string of fixed profile values, but only when
 * params "type" is 1.
 */
package app.jsbridge;

import android.content.Context;

import org.json.JSONObject;

public class JsUserInfoHandler {

    /**
     * The object is rebuilt from constants on each call, and any JSON error falls back to "{}".
     */
    public final String getUserInfoJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("username", "wechat-xxaa");
            json.put("nickname", "太啊");
            json.put("phoneNo", "00000000000");
            json.put("sex", 1);
            json.put("location", "广东.深圳");
            return json.toString();
        } catch (Exception e) {
        }
        return "{}";
    }

    /**
     * Any type other than 1, including a missing key read as 0, returns null.
     */
    public String getUserInfo(Context context, JsRequestData reqData) {
        boolean isValid = false;
        int type = reqData.params.optInt("type");
        if (type == 1) {
            isValid = true;
        }

        if (isValid) {
            return getUserInfoJson();
        }

        return null;
    }
}
