/*
 * Builds the values for Wi-Fi name and password changes from a JSONObject param; replies to these
 * apis are ignored.
 */
package app.camera.command.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;

import org.json.JSONObject;

public class WifiCommandHandler extends BaseCommandHandler {

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        String url = "";
        Device device = msg.device;
        switch (api) {
            case Manage_Wifi_Name_And_Password:
                JSONObject accountParam = (JSONObject) msg.param;
                String username = accountParam.optString("username");
                String password = accountParam.optString("password");
                // The combined change fills the device's command template with username, then
                // password, in format order and stores the result in msg.cmdStr, so the returned
                // value is empty. optString gives an empty string for a missing key.
                String cmdstr = buildCommand(api, device);
                cmdstr = String.format(cmdstr, username, password);
                msg.cmdStr = cmdstr;
                return "";
            case Manage_Wifi_Name:
                JSONObject nameParam = (JSONObject) msg.param;
                // Single-field changes send just that one field as the value; a missing key gives
                // an empty string.
                return nameParam.optString("username");
            case Manage_Wifi_Password:
                JSONObject passwordParam = (JSONObject) msg.param;
                return passwordParam.optString("password");
        }
        return url;
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
    }
}
