package app.camera.command.handler2;

import app.camera.cmd.CommandSpec;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds values for Wi-Fi credential and UI mode commands. Responses to these commands are not
 * processed.
 */
public class WifiUiApiHandler  extends CommandHandlerBase {

    @Override
    public String buildUrl(AbsApi cmd, SendMsg sendMsg){
        String setValue = "";
        Device camera = sendMsg.device;
        Map<String, CommandSpec> map = camera.cmdMap.getItems();
        switch (cmd) {
            case Manage_Wifi_Name:
                // param must be a JSONObject. optString yields "" when the key is absent.
                JSONObject param1 = ((JSONObject) sendMsg.param);
                setValue = param1.optString("username");
                break;

            case Manage_Wifi_Password:
                JSONObject param2 = ((JSONObject) sendMsg.param);
                setValue = param2.optString("password");
                break;

            case Manage_Wifi_Name_And_Password:
                JSONObject param3 = ((JSONObject) sendMsg.param);
                String wifiName = param3.optString("username");
                String wifiPwd = param3.optString("password");
                // The combined command writes the whole command string into sendMsg.cmdStr, with
                // name then password filling the template's placeholders. The returned value stays
                // empty.
                String url = buildCommand(cmd, camera);
                sendMsg.cmdStr = String.format(url, wifiName, wifiPwd);
                break;

            case UI_Into_Setting:
                // param must be a non-null Boolean. true selects values[1] and false values[0].
                Boolean enter = (Boolean)sendMsg.param;
                CommandSpec c1 = map.get(cmd.name());
                if(c1 != null) {
                    return (enter ? c1.values[1] : c1.values[0]);
                }
                // without a setting command spec, the playback one is used

            case UI_Into_Playback:
                // With neither a setting spec nor a playback spec, the empty value is returned.
                Boolean enter2 = (Boolean)sendMsg.param;
                CommandSpec c2 = map.get(AbsApi.UI_Into_Playback.name());
                if(c2 != null) {
                    setValue = (enter2 ? c2.values[1] : c2.values[0]);
                }
                break;

        }

        return setValue;
    }

    @Override
    public void prepareRequest(Device device, Object ext1, Object ext2){

    }
    @Override
    public void onResponse(AbsApi cmd, BaseRspMsg rsp) {

    }

}
