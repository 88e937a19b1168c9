/*
 * Builds a command table with a reduced menu. loadSettings takes its entries from the parent
 * CameraSettings, or from LegacyMt28SettingsProfile when device.sp is WEIYIKE. It then calls
 * onInit on either path, which strips five commands from whichever map items holds.
 */
package app.camera.cmd.model;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CameraSettings;
import app.camera.config.vendor.LegacyMt28SettingsProfile;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class SimpleMenuCmdMap extends CameraSettings {

    @Override
    public void onInit() {
        // super.onInit is not called here, so only these five removals apply.
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_Exposure);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_ANTI_FLICKER);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_WideDynamic);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Motion_Detect);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_DisplayMode);
    }

    @Override
    public void loadSettings(Device device) {
        if (!"WEIYIKE".equalsIgnoreCase(device.sp)) {
            super.loadSettings(device);
        } else {
            LegacyMt28SettingsProfile profile = new LegacyMt28SettingsProfile();
            profile.loadSettings(device);
            this.items = profile.getItems();
        }
        onInit();
    }
}
