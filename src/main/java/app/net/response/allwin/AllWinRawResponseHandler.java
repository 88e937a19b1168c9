/*
 * Maps an HTTP reply to a JSON result. Status -1 and other non-OK codes get separate fault
 * numbers. For an OK reply, the body is parsed and its Value field becomes the fault number.
 */
package app.net.response.allwin;

import app.threads.Logger;
import app.net.model.JsonRspMsg;
import app.net.model.BaseRspMsg;
import app.net.response.RawResponseHandler;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class AllWinRawResponseHandler implements RawResponseHandler {

    public static final String TAG = "AllWinRawRspHandler";

    @Override
    public BaseRspMsg parse(String rspStr, int responseCode) {
        JsonRspMsg rsp = new JsonRspMsg();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Logger.warn(TAG, "http getResponseCode():" + responseCode);
            if (responseCode == -1) {
                rsp.faultNo = 4120;
            } else {
                rsp.faultNo = 4114;
            }
        } else {
            rsp.data = rspStr;
            rsp.faultNo = 0;
            try {
                rsp.json = new JSONObject(rsp.data);
            } catch (Exception e) {
                rsp.faultNo = 4114;
                Logger.warn(TAG, e.getMessage());
                // Returning here keeps fault 4114 instead of going on to read Value.
                return rsp;
            }
            // A body without a Value field yields 0, meaning success.
            rsp.faultNo = rsp.json.optInt("Value", 0);
        }

        return rsp;
    }

}
