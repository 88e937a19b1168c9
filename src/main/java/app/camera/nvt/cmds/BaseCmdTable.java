/*
 * Builds the command map shared by the NVT command tables. populateForDevice swaps in a fresh map
 * and adds three album copy commands. It then calls the overridable onInit, so each subclass
 * supplies its own keys.
 */
package app.camera.nvt.cmds;

import app.camera.detect.AbstractItemTable;
import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.HashMap;

public class BaseCmdTable extends AbstractItemTable {
    @Override
    public void onInit() {
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec(""));
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
    }

    /**
     * Call this before reading items; each call discards the previous contents.
     */
    public void populateForDevice(Device device) {
        items = new HashMap<>();
        // Only this template starts with a %s slot; the other two are fixed query strings.
        items.put(AbsApi.Album_Emmc_copyto_sdcard.name(), new CommandSpec("%s?custom=1&cmd=9949&par=1", "9949"));
        items.put(AbsApi.Album_Emmc_copyto_sdcard_check_plugin.name(), new CommandSpec("?custom=1&cmd=9947", "9947"));
        items.put(AbsApi.Album_Emmc_copyto_sdcard_progress.name(), new CommandSpec("?custom=1&cmd=9948", "9948"));
        // A virtual call, so a subclass's onInit runs here instead of this one unless it calls
        // super.onInit.
        onInit();
    }
}
