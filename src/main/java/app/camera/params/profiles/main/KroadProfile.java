package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of the kroad app mode; keeps the base topics and options.
 */
public class KroadProfile extends DeviceCapability {

    public KroadProfile(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev) {
        return new KroadProfile(dev);
    }
}
