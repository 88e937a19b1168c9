/*
 * Builds a table with the album commands, the base onInit keys and a parking guard command with id
 * 8020.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class GuardCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        super.onInit();
        // This key is already among the base keys, so this put only replaces its value.
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);

        // onInit already ran inside super; this call repeats the same puts.
        onInit();
        items.put(AbsApi.Config_Parking_Guard.name(), new CommandSpec("/?custom=1&cmd=8020&par=", "8020"));
    }
}
