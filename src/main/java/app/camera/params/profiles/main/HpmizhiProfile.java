package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability2.DeviceCapability;

/**
 * Capability of the hpmizhi app mode; keeps the base topics and options.
 */
public class HpmizhiProfile extends DeviceCapability {

    public HpmizhiProfile(Device dev) {
        super(dev);
    }
}
