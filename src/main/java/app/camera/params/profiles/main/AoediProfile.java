package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of the aoedi app mode; keeps the base topics and options.
 */
public class AoediProfile extends DeviceCapability {

    public AoediProfile(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev) {
        return new AoediProfile(dev);
    }
}
