/*
 * Settings profile that differs from CameraSettings only for the MT28 model. For that model it
 * drops the file duration command and swaps in its own record status command.
 */
package app.camera.config.vendor;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class LegacyMt28SettingsProfile extends CameraSettings {
    public LegacyMt28SettingsProfile() {
    }

    @Override
    public void onInit() {
        // The match ignores case, so "mt28" also counts.
        if ("MT28".equalsIgnoreCase(device.getModel())) {
            ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_FileDuration);
        }
    }

    @Override
    public void loadSettings(Device initDevice) {
        // The base settings load first, so the MT28 entry below replaces theirs.
        super.loadSettings(initDevice);
        if ("MT28".equalsIgnoreCase(initDevice.getModel())) {
            items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=", null, new String[]{"record", "record"}));
        }
    }
}
