package app.camera.params.profiles.variant;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of sp "RONGQIN" devices; keeps the base topics and options.
 */
public class RongqinCapability extends DeviceCapability {

    public RongqinCapability(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev) {
        return new RongqinCapability(dev);
    }
}
