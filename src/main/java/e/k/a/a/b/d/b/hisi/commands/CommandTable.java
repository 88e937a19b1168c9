/*
 * Maps AbsApi names to CommandSpec CGI actions for a camera. initCommands replaces the map and
 * then calls buildCommands, which subclasses override with their own entries. This base version
 * adds parking-duration, low-power and Wi-Fi-password commands only when sp is HUIYING. It then
 * calls onInit, so any entries that hook writes replace earlier ones with the same key.
 */
package e.k.a.a.b.d.b.hisi.commands;

import static app.camera.hisi.HisiUtils.COMM_PARAM_VALUE_QUERY_PATH;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;
import app.camera.detect.AbstractItemTable;

import java.util.HashMap;

/**
 * 海思命令表
 */
public class CommandTable extends AbstractItemTable {
    public void initCommands(Device dev) {
        // Subclasses write into this map, so initCommands must run before any buildCommands; each
        // call discards all earlier entries.
        items = new HashMap();
        buildCommands(dev);
    }

    public void buildCommands(Device dev) {
        // For every other sp, this method adds nothing before onInit.
        if ("HUIYING".equalsIgnoreCase(dev.sp)) {

            // 停车录影时长配置
            items.put(AbsApi.Config_Parking_DurationLimit_Capability.name(),
                    new CommandSpec("getcommparamcapability.cgi?&-type=LOW_FPS_REC"));
            items.put(AbsApi.Config_Query_Parking_DurationLimit.name(),
                    new CommandSpec("getcommparam.cgi?&-type=LOW_FPS_REC"));
            items.put(AbsApi.Config_Parking_DurationLimit.name(),
                    new CommandSpec("setcommparam.cgi?&-type=LOW_FPS_REC&-value="));

            // 电压保护档位
            String accStoppedCmd = "getcommparamcapability.cgi?&-type=LOW_POWER_PROTECT";
            items.put(AbsApi.Config_Volgate_level_items_Capability.name(),
                    new CommandSpec(accStoppedCmd));

            // The shared prefix produces the same "getcommparam.cgi?&-type=" form as the literals
            // beside it.
            accStoppedCmd = COMM_PARAM_VALUE_QUERY_PATH + "LOW_POWER_PROTECT";
            items.put(AbsApi.Config_Query_Volgate_level_items.name(),
                    new CommandSpec(accStoppedCmd));

            accStoppedCmd = "setcommparam.cgi?&-type=LOW_POWER_PROTECT&-value=";
            items.put(AbsApi.Config_Volgate_level_items.name(),
                    new CommandSpec(accStoppedCmd));

            // 设置wifi密码
            items.put(AbsApi.Manage_Wifi_Password.name(),
                    new CommandSpec("setwifi.cgi?&-wifikey="));
        }

        // The call comes last so the hook's entries override same-named entries put above.
        onInit();
    }

}
