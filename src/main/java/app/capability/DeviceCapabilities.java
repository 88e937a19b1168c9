/*
 * Answers DeviceFeatures questions for one Device. supportsWdr and hasStatusInfo read the device's
 * current params and status on each call, so they follow later changes to it. isLegacyDevice is
 * always false. The rest return public flags that callers set, each fixed by its method body, for
 * example supportsSecondary returns resetConfigFlag and isPrimaryEnabled returns wifiPasswordFlag.
 */
package app.capability;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceStatus;

public class DeviceCapabilities implements DeviceFeatures {

    public Device device;
    public boolean wifiNameFlag = false;
    public boolean wifiPasswordFlag = false;
    public boolean sdcardFormatFlag = true;
    public boolean resetConfigFlag = false;
    public boolean firmwareVersionFlag = true;
    public boolean lockVideoFlag = false;
    public boolean deleteFileFlag = true;
    public boolean recordControlFlag = true;
    public boolean pending = false;
    public boolean voltageLevelFlag = false;

    /**
     * The reference is kept, not copied; device, its params and its status must be non-null when
     * the readers run.
     */
    public DeviceCapabilities(Device device) {
        this.device = device;
    }

    @Override
    public boolean supportsWdr() {
        // Any wdrSwitch above -1, including 0, counts as supported; -1 or lower gives false.
        return device.params.wdrSwitch > -1;
    }

    @Override
    public boolean supportsSecondary() {
        return resetConfigFlag;
    }

    @Override
    public boolean isPrimaryEnabled() {
        return wifiPasswordFlag;
    }

    @Override
    public boolean isSpecialMode() {
        return wifiNameFlag;
    }

    @Override
    public boolean isLegacyDevice() {
        return false;
    }

    @Override
    public boolean usesAltPreview() {
        return firmwareVersionFlag;
    }

    @Override
    public boolean usesDefaultStorage() {
        return sdcardFormatFlag;
    }

    public boolean isHighQuality() {
        return deleteFileFlag;
    }

    public boolean hasStatusInfo() {
        DeviceStatus status = device.status;
        // A gpsStatus of -99 with no tire info gives false; any other gpsStatus, or tire info,
        // gives true.
        return status.gpsStatus != -99 || status.hasTireInfo;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isAvailable() {
        return recordControlFlag;
    }
}
