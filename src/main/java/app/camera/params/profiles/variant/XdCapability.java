package app.camera.params.profiles.variant;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of sp "XD" devices; keeps the base topics and options.
 */
public class XdCapability extends DeviceCapability {

    public XdCapability(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev) {
        return new XdCapability(dev);
    }
}
