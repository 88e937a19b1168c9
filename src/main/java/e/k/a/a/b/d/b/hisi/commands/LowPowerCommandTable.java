/*
 * Adds parking-duration (LOW_FPS_REC), low-power protection and Wi-Fi password commands for every
 * device, with no sp check, by overriding buildCommands. It never calls onInit, so no hook entries
 * are added after these.
 */
package e.k.a.a.b.d.b.hisi.commands;

import static app.camera.hisi.HisiUtils.COMM_PARAM_VALUE_QUERY_PATH;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;

/**
 * 低功耗模式命令表
 */
public class LowPowerCommandTable extends CommandTable {
    /**
     * Writes into items without creating the map, so initCommands must have run first or the first
     * put throws a NullPointerException.
     */
    public void buildCommands(Device dev) {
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

        // The result is "getcommparam.cgi?&-type=LOW_POWER_PROTECT".
        accStoppedCmd = COMM_PARAM_VALUE_QUERY_PATH + "LOW_POWER_PROTECT";
        items.put(AbsApi.Config_Query_Volgate_level_items.name(),
                new CommandSpec(accStoppedCmd));

        accStoppedCmd = "setcommparam.cgi?&-type=LOW_POWER_PROTECT&-value=";
        // Set actions end in "&-value=", so the caller appends the chosen level to the action
        // string.
        items.put(AbsApi.Config_Volgate_level_items.name(),
                new CommandSpec(accStoppedCmd));

        // 设置wifi密码
        items.put(AbsApi.Manage_Wifi_Password.name(),
                new CommandSpec("setwifi.cgi?&-wifikey="));
    }
}
