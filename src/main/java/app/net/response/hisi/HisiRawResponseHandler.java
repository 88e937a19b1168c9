/*
 * Interprets an HTTP reply either as a numeric result code or as a set of script-style var
 * assignments. Non-OK statuses map to fault numbers as in the other handlers. An OK body
 * containing SvrFuncResult yields a code taken from a fixed substring. Any other OK body is
 * scanned by parseVars into the message's params map.
 */
package app.net.response.hisi;

import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.response.RawResponseHandler;
import app.threads.Logger;
import app.threads.StringUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HisiRawResponseHandler implements RawResponseHandler {

    public static final String TAG = "HisiRawRspHandler";

    @Override
    public BaseRspMsg parse(String rspStr, int responseCode) {
        BaseRspMsg rsp = new JsonRspMsg();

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
            Map<String, String> vars = new HashMap<>();
            if (rspStr.contains("SvrFuncResult")) {
                try {
                    // the result code is read from a fixed position of the response
                    String resultStr = rspStr.substring(15, 20);
                    // A substring rejected by isDigits gives -1, and so does a body too short for
                    // substring(15, 20), through the catch below.
                    if (StringUtils.isDigits(resultStr)) {
                        rsp.faultNo = Integer.parseInt(resultStr);
                    } else {
                        rsp.faultNo = -1;
                    }
                } catch (Exception e) {
                    rsp.faultNo = -1;
                    Logger.error(TAG, e.getMessage(), e);
                }
            } else {
                parseVars(rspStr, vars);
                rsp.params = vars;
            }
        }

        return rsp;
    }

    /**
     * Collects pairs written as var name="value"; followed by CRLF, and returns how many were
     * stored. A null map gives 0, and a repeated name overwrites the earlier value.
     */
    public static int parseVars(String str, Map<String, String> params) {
        String prefix = "var ";
        String prefix2 = "=\"";
        String postfix = "\";\r\n";

        if (params == null) {
            return 0;
        }
        int pos = 0;
        int count = 0;
        int pos2;
        int pos3;
        pos = str.indexOf(prefix, pos);
        while (pos >= 0) {
            pos2 = str.indexOf("=\"", pos);
            pos3 = str.indexOf("\";\r\n", pos);
            // Scanning stops at the first var whose =" and terminator do not follow it in order,
            // so pairs after a malformed one are ignored.
            if (!(pos < pos2 && pos2 < pos3)) {
                break;
            }
            String name = str.substring(pos + prefix.length(), pos2).trim();
            String value = str.substring(pos2 + prefix2.length(), pos3).trim();
            params.put(name, value);
            count++;
            // The next search starts past the terminator; for example, after var a="1";\r\n stores
            // a -> 1, the scan resumes on the following text.
            pos = str.indexOf(prefix, pos3 + postfix.length());
        }
        return count;
    }
}
