/*
 * Converts an HTTP reply into a JSON result whose fault number first reflects the status code. If
 * the body parses as JSON, its errcode replaces that fault number. A data field holding JSON text
 * becomes the result's json object.
 */
package app.net.response;

import android.text.TextUtils;

import app.threads.Logger;
import app.net.model.JsonRspMsg;
import app.net.model.BaseRspMsg;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class VyRawResponseHandler implements RawResponseHandler {

    public static final String TAG = "VYRawRspHandler";

    @Override
    public BaseRspMsg parse(String rspStr, int responseCode) {
        JsonRspMsg response = new JsonRspMsg();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Logger.warn(TAG, "http getResponseCode():" + responseCode);
            response.faultNo = 4114;
        } else {
            response.faultNo = 0;
        }
        response.data = rspStr;

        response.json = new JSONObject();
        if (!TextUtils.isEmpty(response.data)) {
            try {
                JSONObject rspJson = new JSONObject(response.data);
                // This overrides the status-based fault, so a body without errcode yields 0 even
                // after a non-OK status.
                response.faultNo = rspJson.optInt("errcode");

                String adpterStr = rspJson.optString("data");
                // When data is missing or empty, the whole reply object is kept as json; otherwise
                // data must itself be JSON text, or the catch sets 4115.
                if (TextUtils.isEmpty(adpterStr)) {
                    response.json = rspJson;
                } else {
                    response.json = new JSONObject(adpterStr);
                }
            } catch (Exception e) {
                response.faultNo = 4115;
                Logger.error(TAG, e);
            }
        }
        return response;
    }
}
