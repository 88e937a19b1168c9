/*
 * Builds a table with the album commands, three base keys, a speaker-level command (8052) and a
 * parking duration-limit command (3041).
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class SpeakerCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        // onInit already ran inside super; this repeat re-puts the same three keys.
        onInit();

        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("/?custom=1&cmd=8052&par=", "8052"));
        // Uses the single id 3041 for this key, while ModelCmdTable uses a '#'-joined list of four
        // ids.
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("/?custom=1&cmd=3041&par=", "3041"));
    }
}
