package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of the feixiang app mode; keeps the base topics and options.
 */
public class FeixiangProfile extends DeviceCapability {

    public FeixiangProfile(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev) {
        return new FeixiangProfile(dev);
    }
}
