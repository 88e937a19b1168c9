package app.camera.params.profiles.variant;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of sp "zh"/"zhizheng" devices; keeps the base topics and options.
 */
public class ZhizhengCapability extends DeviceCapability {

    public ZhizhengCapability(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev) {
        return new ZhizhengCapability(dev);
    }
}
