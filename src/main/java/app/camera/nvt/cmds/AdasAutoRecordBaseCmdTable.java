/*
 * Defines a command table that adds only the ADAS alarm and auto-record keys, which the inherited
 * populateForDevice merges with the album commands.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;

public class AdasAutoRecordBaseCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
    }
}
