package app.camera.params.profiles.variant;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of sp "DSJ" devices; keeps the base topics and options.
 */
public class DsjCapability extends DeviceCapability {

    public DsjCapability(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev) {
        return new DsjCapability(dev);
    }
}
