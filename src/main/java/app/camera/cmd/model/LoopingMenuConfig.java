/*
 * Swaps the CameraSettings file-duration command for a LoopingVideo variant.
 */
package app.camera.cmd.model;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;

public class LoopingMenuConfig extends CameraSettings {

    @Override
    public void loadSettings(Device dev) {
        // The parent loads first, so the put below replaces its file-duration entry with the
        // choices 1MIN, 2MIN and 3MIN.
        super.loadSettings(dev);
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=LoopingVideo&value=", "Camera.Menu.LoopingVideo", new String[]{"1MIN", "2MIN", "3MIN"}));
    }

}
