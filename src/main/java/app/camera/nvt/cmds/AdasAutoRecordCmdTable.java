/*
 * Builds a table with the album commands plus the ADAS alarm and auto-record keys, both set in
 * onInit.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class AdasAutoRecordCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        // super already calls this class's onInit, so this second call re-puts the same two keys.
        super.populateForDevice(device);

        onInit();
    }
}
