/*
 * Hands a Device to GpBaseCapability's constructor and adds no members.
 */
package app.camera.gp.capability;

import com.dalterex.app.core.modules.camera.model.Device;

public class DeviceWrapper extends GpBaseCapability {
    public DeviceWrapper(Device dev) {
        super(dev);
    }

}
