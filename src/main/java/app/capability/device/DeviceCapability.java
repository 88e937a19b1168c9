/*
 * Forwards the device to DeviceModeConfig and adds no behaviour of its own.
 */
package app.capability.device;

import app.nvt.device.DeviceModeConfig;

import com.dalterex.app.core.modules.camera.model.Device;

public class DeviceCapability extends DeviceModeConfig {

    public DeviceCapability(Device device) {
        super(device);
    }
}
