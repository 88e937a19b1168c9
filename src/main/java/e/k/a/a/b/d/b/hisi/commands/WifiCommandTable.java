/*
 * Builds a Wi-Fi management command set with rename, password change and combined actions, plus a
 * key-tone query read through getcamparam in NORM_REC work mode. It replaces the base build
 * entirely. onInit then empties the boot-sound query.
 */
package e.k.a.a.b.d.b.hisi.commands;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;

/**
 * 海思命令表
 */
public class WifiCommandTable extends CommandTable {
    /**
     * Called last from buildCommands, so this empty spec replaces any boot-sound entry.
     */
    @Override
    public void onInit() {
        // 不支持开机音效
        items.put(AbsApi.Config_QUERY_Voice_StartUp.name(),
                new CommandSpec(""));
    }

    @Override
    public void buildCommands(Device dev) {

        // CGI请求重命名wifi名称
        String cmdString = "setwifi.cgi?&-wifissid=";
        items.put(AbsApi.Manage_Wifi_Name.name(),
                new CommandSpec(cmdString));

        // CGI请求修改wifi密码
        cmdString = "setwifi.cgi?&-wifikey=";
        items.put(AbsApi.Manage_Wifi_Password.name(),
                new CommandSpec(cmdString));

        // 同时修改wifi名称和wifi密码
        cmdString = "setwifi.cgi?&-wifissid=%s&-wifikey=%s";
        // The two %s slots are filled in order, SSID first and key second.
        items.put(AbsApi.Manage_Wifi_Name_And_Password.name(),
                new CommandSpec(cmdString));

        // 获取按键音效
        items.put(AbsApi.Config_QUERY_Voice_Tone.name(),
                new CommandSpec("getcamparam.cgi?&-workmode=NORM_REC&-type=KEYTONE"));

        // Kept last so the hook's override takes effect.
        onInit();
    }
}
