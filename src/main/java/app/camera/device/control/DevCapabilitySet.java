/*
 * Marks four feature flags of the base capability set as available for the given device, after the
 * base constructor runs.
 */
package app.camera.device.control;

import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

public class DevCapabilitySet extends DeviceCapabilities {

    public DevCapabilitySet(Device dev) {
        super(dev);
        resetConfigFlag = true;
        firmwareVersionFlag = true;
        wifiNameFlag = true;
        wifiPasswordFlag = true;
    }
}
