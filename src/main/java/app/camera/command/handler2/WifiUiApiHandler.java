/*
 * Builds values for Wi-Fi credential and UI mode commands from the caller's param. For the
 * combined name-and-password command, it writes the finished command string into sendMsg.cmdStr
 * instead of returning a value. onResponse ignores all replies.
 */
package app.camera.command.handler2;

import app.camera.cmd.CommandSpec;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

import org.json.JSONObject;

public class WifiUiApiHandler  extends CommandHandlerBase {

    @Override
    public String buildUrl(AbsApi cmd, SendMsg sendMsg){
        String setValue = "";
        Device camera = sendMsg.device;
        Map<String, CommandSpec> map = camera.cmdMap.getItems();
        switch (cmd) {
            case Manage_Wifi_Name:
                // The param must be a JSONObject. optString gives "" when the key is missing, so
                // an absent name is sent as an empty value.
                JSONObject nameParam = ((JSONObject) sendMsg.param);
                setValue = nameParam.optString("username");
                break;

            case Manage_Wifi_Password:
                JSONObject passwordParam = ((JSONObject) sendMsg.param);
                setValue = passwordParam.optString("password");
                break;

            case Manage_Wifi_Name_And_Password:
                JSONObject accountParam = ((JSONObject) sendMsg.param);
                String wifiName = accountParam.optString("username");
                String wifiPwd = accountParam.optString("password");
                // The command template is formatted with the name as the first argument and the
                // password as the second. The result is stored in sendMsg.cmdStr, and this case
                // still returns "".
                String url = buildCommand(cmd, camera);
                sendMsg.cmdStr = String.format(url, wifiName, wifiPwd);
                break;

            case UI_Into_Setting:
                // The param must be a Boolean. true selects values[1] (enter), and false selects
                // values[0].
                Boolean enter = (Boolean)sendMsg.param;
                CommandSpec settingSpec = map.get(cmd.name());
                if(settingSpec != null) {
                    return (enter ? settingSpec.values[1] : settingSpec.values[0]);
                }
                // without a setting command spec, the playback one is used

            case UI_Into_Playback:
                Boolean enterPlayback = (Boolean)sendMsg.param;
                // This lookup always uses the playback spec, even when reached from
                // UI_Into_Setting, and the param is read again as a Boolean.
                CommandSpec playbackSpec = map.get(AbsApi.UI_Into_Playback.name());
                if(playbackSpec != null) {
                    setValue = (enterPlayback ? playbackSpec.values[1] : playbackSpec.values[0]);
                }
                break;

        }

        // Commands without a case return "".
        return setValue;
    }

    @Override
    public void prepareRequest(Device device, Object ext1, Object ext2){

    }
    @Override
    public void onResponse(AbsApi cmd, BaseRspMsg rsp) {

    }

}
