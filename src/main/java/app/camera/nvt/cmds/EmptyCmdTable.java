/*
 * Yields a table holding only the three album commands, because onInit adds nothing.
 */
package app.camera.nvt.cmds;

import com.dalterex.app.core.modules.camera.model.Device;

public class EmptyCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
    }
}
