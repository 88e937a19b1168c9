package app.camera.params.profiles.variant;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of sp "HAOWEI" devices; keeps the base topics and options.
 */
public class HaoweiCapability extends DeviceCapability {

    public HaoweiCapability(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev) {
        return new HaoweiCapability(dev);
    }
}
