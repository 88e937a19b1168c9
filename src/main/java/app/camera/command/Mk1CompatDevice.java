/*
 * Capability wrapper that reports a device whose model is "MK1", in any letter case, as neither
 * high quality nor available; every other device, and a null device, gets the answers from
 * DeviceCapabilities.
 */
package app.camera.command;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

public class Mk1CompatDevice extends DeviceCapabilities {
    public Mk1CompatDevice(Device obj) {
        super(obj);
    }

    @Override
    public boolean isHighQuality() {
        if (device != null && device.model.equalsIgnoreCase("MK1")) {
            return false;
        }
        return super.isHighQuality();
    }

    @Override
    public boolean isAvailable() {
        if (device != null && device.model.equalsIgnoreCase("MK1")) {
            return false;
        }
        return super.isAvailable();
    }
}
