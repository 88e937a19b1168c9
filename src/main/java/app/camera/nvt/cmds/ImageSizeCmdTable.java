/*
 * Builds a table with the three album commands and a snapshot image-size key.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class ImageSizeCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        // This override skips base onInit, so the wide-dynamic key is not added.
        items.put(AbsApi.Config_Snapshot_ImageSize.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
    }
}
