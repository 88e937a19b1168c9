package app.camera.config;

import android.content.Context;

import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;

/**
 * 主要负责处理设置界面相关业务处理
 */
public class DeviceSettingRouter extends AbsDeviceSettingRouter {
    public DeviceCapability capability;

    public DeviceSettingRouter(Context context) {
        super(context);
    }

    /**
     * Builds the capability on first use and caches it. Later calls return the cached object even
     * for a different device, until capability is set back to null.
     */
    public DeviceCapability getSettings(Device device) {
        if (capability != null) {
            return capability;
        }
        return capability = CapabilityFactory.getCapability(device);
    }

    @Override
    public void loadingSettingCapability(Device connDevice) {
        super.loadingSettingCapability(connDevice);
        getSettings(connDevice).initOptions(connDevice);
        updateLabels(connDevice);
    }

    @Override
    public synchronized BaseRspMsg loadingSettingItems(Device connDevice) {
        // A call while a query is still running (the settings screen's, while the connection's
        // runs) waits for it and then queries, so its caller reads what the camera reported.
        super.loadingSettingItems(connDevice);
        return getSettings(connDevice).queryCapabilities(connDevice);
    }

    @Override
    public void updateLabels(Device connDevice) {
        getSettings(connDevice).onDeviceUpdate(connDevice);
    }
}
