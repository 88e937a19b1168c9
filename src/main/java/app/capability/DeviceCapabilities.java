package app.capability;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceStatus;

/**
 * Per-device answers. Most are public fields set by the owner of the instance. WDR and status info
 * read the device, which must be non-null.
 */
public class DeviceCapabilities implements DeviceFeatures {

    public Device device;
    public boolean specialMode = false;
    public boolean primaryEnabled = false;
    public boolean defaultStorage = true;
    public boolean secondarySupported = false;
    public boolean altPreview = true;
    public boolean reserved = false;
    public boolean highQuality = true;
    public boolean available = true;
    public boolean pending = false;
    public boolean spare = false;

    public DeviceCapabilities(Device device) {
        this.device = device;
    }

    @Override
    public boolean supportsWdr() {
        // Any wdrSwitch of 0 or above counts as supported. Only negative values read as
        // unsupported.
        return device.params.wdrSwitch > -1;
    }

    @Override
    public boolean supportsSecondary() {
        return secondarySupported;
    }

    @Override
    public boolean isPrimaryEnabled() {
        return primaryEnabled;
    }

    @Override
    public boolean isSpecialMode() {
        return specialMode;
    }

    @Override
    public boolean isLegacyDevice() {
        return false;
    }

    @Override
    public boolean usesAltPreview() {
        return altPreview;
    }

    @Override
    public boolean usesDefaultStorage() {
        return defaultStorage;
    }

    public boolean isHighQuality() {
        return highQuality;
    }

    public boolean hasStatusInfo() {
        DeviceStatus status = device.status;
        // A gpsStatus of -99 counts as no GPS info, but tire info alone still returns true.
        // device.status must be non-null.
        return status.gpsStatus != -99 || status.hasTireInfo;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isAvailable() {
        return available;
    }
}
