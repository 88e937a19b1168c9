/*
 * Builds a table with the album commands plus auto-record and wide-dynamic keys.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class WideDynamicCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        // Overrides base onInit, so the ADAS alarm key is not added.
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);

        // onInit already ran inside super; this call re-puts the same two keys.
        onInit();
    }
}
