/*
 * Wraps an HTTP reply in a Nello message. Status -1 gives fault 4120 and any other non-OK status
 * gives 4114. An OK body is kept as data and parsed as JSON, with fault 0 unless that parse fails.
 */
package app.net.response.nello;

import app.threads.Logger;
import app.net.model.NelloRspMsg;
import app.net.model.BaseRspMsg;
import app.net.response.RawResponseHandler;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class NelloRawResponseHandler implements RawResponseHandler {

    public static final String TAG = "NelloRawRspHandler";

    @Override
    public BaseRspMsg parse(String rspStr, int responseCode) {
        NelloRspMsg msg = new NelloRspMsg();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Logger.warn(TAG, "http getResponseCode():" + responseCode);
            if (responseCode == -1) {
                msg.faultNo = 4120;
            } else {
                msg.faultNo = 4114;
            }
        } else {
            msg.data = rspStr;
            //no errcode return 0,response without data|json
            msg.faultNo = 0;
            try {
                msg.json = new JSONObject(msg.data);
            } catch (Exception e) {
                // A body that is not a JSON object, including an empty one, turns the success into
                // 4114.
                msg.faultNo = 4114;
                Logger.warn(TAG, e.getMessage());
            }
        }

        return msg;
    }
}
