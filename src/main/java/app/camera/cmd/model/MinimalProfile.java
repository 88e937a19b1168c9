/*
 * Profile that only trims the inherited command set: onInit removes seven settings without calling
 * super.onInit, and thumbnail lookup and settings loading pass straight to DeviceConfigProvider.
 */
package app.camera.cmd.model;

import app.camera.config.vendor.DeviceConfigProvider;
import album.device.router.ThumbnailUtil;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

public class MinimalProfile extends DeviceConfigProvider {

    @Override
    public void onInit() {
        // Compared with GenericProfile, this list also drops exposure and snapshot image size, but
        // keeps the screen-saver duration and all-mirror entries.
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_Exposure);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_DisplayMode);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Motion_Detect);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Snapshot_ImageSize);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_PowerOff_Delay);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_WideDynamic);
    }

    @Override
    public String getThumbnailUrl(RemoteFile remoteFile, Device device) {
        return super.getThumbnailUrl(remoteFile, device);
    }

    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);
    }
}
