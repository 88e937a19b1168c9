/*
 * Sets up the command table through the base class and then adjusts two entries. init replaces the
 * record resolution list with one chosen by model, and loadSettings replaces the camera switch
 * command with one that offers three sources.
 */
package app.camera.config.vendor;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;

public class ModelVariantMenu extends CameraSettings {
    @Override
    public void init() {
        super.init();
        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080p30fps", "720p30fps"}));
        // A model other than "A6" or "A301" keeps the 1080p/720p list above; device must already
        // be set, and a null model throws NullPointerException.
        switch (device.model) {
            case "A6":
                items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1440P30FPS", "1080P30FPS"}));
                break;
            case "A301":
                items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"4K", "2K"}));
                break;
        }
    }

    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);
        // Put after super.loadSettings so that it replaces any switch entry the base loaded; index
        // 2 is "mid".
        items.put(AbsApi.Media_Play_SwitchCamera.name(), new CommandSpec("setcamid&property=Camera.Preview.Source.1.Camid&value=", null, new String[]{"front", "rear", "mid"}));
    }
}
