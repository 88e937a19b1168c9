/*
 * Only forwards the device to DeviceCapability; nothing else is added.
 */
package app.capability.device;

import com.dalterex.app.core.modules.camera.model.Device;

public class DeviceCapabilityExt extends DeviceCapability {

    public DeviceCapabilityExt(Device device) {
        super(device);
    }

}
