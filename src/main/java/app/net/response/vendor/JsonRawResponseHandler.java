/*
 * Hands successful reply bodies to NormalJsonRspMsg.parse and marks any non-OK status with fault
 * 4114.
 */
package app.net.response.vendor;

import app.threads.Logger;
import app.net.model.BaseRspMsg;
import app.net.model.NormalJsonRspMsg;
import app.net.response.RawResponseHandler;

import java.net.HttpURLConnection;

public class JsonRawResponseHandler implements RawResponseHandler {

    public static final String TAG = "JsonRawRspHanlder";

    @Override
    public BaseRspMsg parse(String rspStr, int responseCode) {
        NormalJsonRspMsg response = new NormalJsonRspMsg();

        if (responseCode != HttpURLConnection.HTTP_OK) {
            Logger.warn(TAG, "http getResponseCode():" + responseCode);
            response.faultNo = 4114;
        } else {
            try {
                // Exceptions from parse are only logged, so the message keeps whatever fault
                // number it holds when parse throws.
                response.parse(rspStr);
            } catch (Exception ex) {
                Logger.warn(TAG, ex.getMessage());
            }
        }

        return response;
    }

}
