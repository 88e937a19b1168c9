/*
 * Builds a table with the album commands, the base onInit keys, an exposure entry and a
 * battery-value query.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import app.nvt.device.NvtUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class ExposureCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        super.onInit();
        // The entry's spec is produced by NvtUtils rather than built here.
        NvtUtils.putCmdPlaceholder(items, AbsApi.Config_Video_Exposure);
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        // Added after onInit has run, so no onInit entry can replace it.
        items.put(AbsApi.DEV_GET_BATTERY_VALUE.name(), new CommandSpec("/?custom=1&cmd=8005&par=", "8005"));
    }
}
