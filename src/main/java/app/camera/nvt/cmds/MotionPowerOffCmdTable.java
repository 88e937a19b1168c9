/*
 * Builds a table with the album commands, auto-record and wide-dynamic keys, then motion-check
 * (2006) and power-off delay (3007) commands.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class MotionPowerOffCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        // The ADAS alarm key is left out, unlike the base table.
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        // onInit already ran inside super; repeating it re-puts the same two keys.
        onInit();
        // These two commands are put after onInit, so they are the last values for their keys.
        items.put(AbsApi.Config_Video_MotionCheck.name(), new CommandSpec("/?custom=1&cmd=2006&par=", "2006"));
        items.put(AbsApi.Config_PowerOff_Delay.name(), new CommandSpec("/?custom=1&cmd=3007&par=", "3007"));
    }
}
