/*
 * Adds a two-choice recording-resolution command on top of the CameraSettings table.
 */
package app.camera.cmd.model;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;

/**
 * 记录仪可切换分辨率的配置
 */

public class ResolutionMenuConfig extends CameraSettings {

    @Override
    public void loadSettings(Device dev) {
        // This runs before the put, so the entry below replaces the parent's resolution spec; the
        // device value 720P30 is labelled 720P.
        super.loadSettings(dev);

        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080P30", "720P30"}, new String[]{"1080P", "720P"}));
    }

}
