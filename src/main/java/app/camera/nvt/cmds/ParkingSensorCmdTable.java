/*
 * Builds a table with the album commands and five onInit keys, including the parking sensor and
 * snapshot image size. The ADAS alarm key is not among them.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import app.util.TextCheckUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class ParkingSensorCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        // This override replaces base onInit, so only these five keys join the album commands.
        items.put(AbsApi.DEV_GET_BATTERY_VALUE.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Snapshot_ImageSize.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        // onInit already ran inside super; this call re-puts the same five keys.
        onInit();

        String sp = device.getSp();
        if (!TextCheckUtils.isBlank(sp)) {
            switch (sp) {
                case "HUIYING":
                    break;
            }
        }
    }
}
