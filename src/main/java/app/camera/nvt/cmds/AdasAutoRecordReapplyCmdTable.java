/*
 * Builds the same two-key table as its siblings: album commands, then ADAS alarm and auto-record
 * entries.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class AdasAutoRecordReapplyCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        // The map is rebuilt from scratch here, so the onInit below adds nothing new to it.
        super.populateForDevice(device);

        onInit();
    }
}
