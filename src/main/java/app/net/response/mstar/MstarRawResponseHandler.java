/*
 * Handles replies that are either XML, which goes to the XML handler, or plain text lines. Text is
 * parsed by parseKeyValues, and its return value becomes the fault number. A leading numeric line
 * on a multi-line body is taken as an error code; otherwise name=value lines fill the params map.
 */
package app.net.response.mstar;

import app.net.model.BaseRspMsg;
import app.net.response.RawResponseHandler;
import app.net.response.xml.XmlRawResponseHandler;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.VideoUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class MstarRawResponseHandler implements RawResponseHandler {

    @Override
    public BaseRspMsg parse(String rspStr, int responseCode) {
        BaseRspMsg response = new BaseRspMsg();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Logger.warn("MSTARRawResHandler", "http getResponseCode():" + responseCode);
            response.faultNo = 4114;
        } else {
            response.data = rspStr;
            if (rspStr.startsWith("<?xml")) {
                XmlRawResponseHandler xmlHandler = new XmlRawResponseHandler();
                // The delegated result replaces the message built here, including the data set
                // just above.
                response = xmlHandler.parse(rspStr, responseCode);
            } else {
                response.params = new HashMap<>();
                response.faultNo = parseKeyValues(rspStr, response.params);
            }
        }
        return response;
    }

    public int parseKeyValues(String str, Map<String, String> params) {
        if (StringUtils.isEmpty(str)) {
            return -1;
        }
        //strLines.length=1,no newline "\n"
        String[] strLines = str.split("\n");
        int code = 0;
        if (strLines.length > 0) {
            // A single line is never treated as a code, so a body of just "5" falls through to key
            // parsing, while "5\nx=1" returns 5 and skips the pairs.
            if (strLines.length >= 2 && VideoUtils.isNumeric(strLines[0].trim())) {
                try {
                    code = Integer.valueOf(strLines[0].trim()).intValue();
                } catch (Exception e) {
                    code = 0;
                }
            }
            if (code == 0) {
                for (String field : strLines) {
                    int pos = field.indexOf("=");
                    if (pos > 0) {
                        // Names are lowercased and split at the first =, so "Mode = A=B" stores
                        // mode -> A=B.
                        String name = field.substring(0, pos).trim().toLowerCase();
                        String value = field.substring(pos + "=".length()).trim();
                        params.put(name, value);
                    }
                }
                // When no pair was found and the text mentions "no this key", the result becomes
                // -1 instead of 0.
                if (params.size() <= 0 && str.toLowerCase().contains("no this key")) {
                    //NO THIS KEY
                    code = -1;
                }
            }
        }
        return code;
    }
}
