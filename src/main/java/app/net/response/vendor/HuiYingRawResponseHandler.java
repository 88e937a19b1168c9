/*
 * Converts an HTTP reply to a JSON result, taking the fault number from the body's status field
 * when the request succeeded. Status -1 gives 4120 and other failures give 4114.
 */
package app.net.response.vendor;

import app.threads.Logger;
import app.net.model.JsonRspMsg;
import app.net.model.BaseRspMsg;
import app.net.response.RawResponseHandler;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class HuiYingRawResponseHandler implements RawResponseHandler {

    public static final String TAG = "HuiYingRawRspHandler";

    @Override
    public BaseRspMsg parse(String rspStr, int responseCode) {
        JsonRspMsg response = new JsonRspMsg();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Logger.warn(TAG, "http getResponseCode():" + responseCode);
            if (responseCode == -1) {
                response.faultNo = 4120;
            } else {
                response.faultNo = 4114;
            }
        } else {
            response.data = rspStr;
            response.faultNo = 0;
            try {
                response.json = new JSONObject(response.data);
                // A reply without a status field reads as 0, that is, success; a body that does
                // not parse gets 4114 from the catch.
                response.faultNo = response.json.optInt("status");
            } catch (Exception e) {
                response.faultNo = 4114;
                Logger.warn(TAG, e.getMessage());
            }
        }
        return response;
    }
}
