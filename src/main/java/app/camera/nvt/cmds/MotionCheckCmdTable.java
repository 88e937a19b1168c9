/*
 * Uses the base onInit, giving the album commands and three base keys, then adds a motion-check
 * command with id 2006.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class MotionCheckCmdTable extends BaseCmdTable {
    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        items.put(AbsApi.Config_Video_MotionCheck.name(), new CommandSpec("/?custom=1&cmd=2006&par=", "2006"));
    }
}
