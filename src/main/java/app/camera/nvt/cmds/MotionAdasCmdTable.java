/*
 * Builds a table with the album commands, the ADAS alarm and auto-record keys, and a motion-check
 * command with id 2006.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class MotionAdasCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        // Overrides base onInit, so the wide-dynamic key is absent from this table.
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        // Added after onInit has run, so no onInit entry can overwrite it.
        items.put(AbsApi.Config_Video_MotionCheck.name(), new CommandSpec("/?custom=1&cmd=2006&par=", "2006"));
    }
}
