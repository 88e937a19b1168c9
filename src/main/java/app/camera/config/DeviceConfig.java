/*
 * Sets a device's capability flags from the running app mode and the device's sp, brand and model,
 * on top of what the inherited constructor sets. Three checks run in order and only the first one
 * clears flags, so a later sp match can turn a cleared flag back on.
 */
package app.camera.config;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

/**
 * 摄像机配置策略
 */
public class DeviceConfig extends DeviceCapabilities {

    public DeviceConfig(Device device) {
        super(device);
        resetConfigFlag = true;
        if (DalterexSDK.appMode == AppMode.honourrobot
                || DalterexSDK.appMode == AppMode.peztio
                || DalterexSDK.appMode == AppMode.navycrest
                || DalterexSDK.appMode == AppMode.hpmizhi
                || DalterexSDK.appMode == AppMode.kroad
                || DalterexSDK.appMode == AppMode.kycam2
                || DalterexSDK.appMode == AppMode.helloxd
                || "FH".equals(device.sp)
                || "zhizheng".equals(device.sp)) {
            wifiNameFlag = true;
            wifiPasswordFlag = true;
            // Reachable for lingjing only through an FH or zhizheng sp, because lingjing is not in
            // the mode list above.
            if (DalterexSDK.appMode == AppMode.lingjing) {
                wifiPasswordFlag = false;
            }
            // Cleared here, but an sp match below sets wifiNameFlag true again.
            if ("pasens".equalsIgnoreCase(device.brand)
                    && "A88".equalsIgnoreCase(device.model)) {
                wifiNameFlag = false;
            }
        }

        // These checks ignore case, unlike the FH and zhizheng checks above; calling equals on the
        // literal keeps a null sp from throwing.
        if ("LIANTE".equalsIgnoreCase(device.sp)
                || "HAOWEI".equalsIgnoreCase(device.sp)
                || "ADSE".equalsIgnoreCase(device.sp)) {
            wifiNameFlag = true;
            wifiPasswordFlag = true;
        }

        if ("DSJ".equalsIgnoreCase(device.sp)) {
            wifiPasswordFlag = true;
            lockVideoFlag = true;
        }

    }

    public static DeviceConfig create(Device device) {
        return new DeviceConfig(device);
    }
}
