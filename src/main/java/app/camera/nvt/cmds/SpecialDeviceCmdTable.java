/*
 * Builds a table with the album commands plus parking duration limit, auto-record and ADAS alarm
 * keys.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import app.util.TextCheckUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Objects;

public class SpecialDeviceCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        // Overrides base onInit, so the wide-dynamic key is left out.
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        // onInit already ran inside super; repeating it re-puts the same three keys.
        onInit();

        String sp = device.getSp();
        if (!TextCheckUtils.isBlank(sp)) {
            Objects.requireNonNull(sp);
        }
    }
}
