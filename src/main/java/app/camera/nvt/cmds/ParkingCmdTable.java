/*
 * Builds a table with the album commands and six keys set by onInit, covering parking duration and
 * mode, recording frame, wide dynamic, ADAS alarm and battery value.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class ParkingCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        // None of these six keys gets a query template in this class; each spec is built from an
        // empty string.
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Parking_Mode.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec(""));
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec(""));
        items.put(AbsApi.DEV_GET_BATTERY_VALUE.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        // Repeats the onInit that super already triggered, re-putting the same six keys.
        onInit();
    }
}
