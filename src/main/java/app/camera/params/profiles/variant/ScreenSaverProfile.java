/*
 * Keeps the base reset and, after the base initOptions, sets a four-step screensaver list. For one
 * brand-and-model pair it also nulls the capture resolution and capture quality option and label
 * arrays.
 */
package app.camera.params.profiles.variant;

import app.capability2.DeviceCapability;

import com.dalterex.app.core.modules.camera.model.Device;

public class ScreenSaverProfile extends DeviceCapability {

    public static DeviceCapability create(Device device) {
        return new ScreenSaverProfile(device);
    }

    public ScreenSaverProfile(Device device) {
        super(device);
    }

    @Override
    public void resetUnsupportedParams(Device device) {
        super.resetUnsupportedParams(device);
    }

    @Override
    public void initOptions(Device device) {
        super.initOptions(device);
        // Options pair with labels by position, so "180" displays as "3MIN".
        device.params.autoScreenSaverDurationOptions = new String[]{
                "0", "60", "180", "300"
        };
        device.params.autoScreenSaverDurationLabels = new String[]{
                "off", "1MIN", "3MIN", "5MIN"
        };
        // Both checks ignore case; every other device keeps the capture arrays set by the base.
        if ("KY".equalsIgnoreCase(device.brand) && "MT35B".equalsIgnoreCase(device.model)) {
            device.params.captureResolutionOptions = null;
            device.params.captureResolutionLabels = null;
            device.params.captureQualityOptions = null;
            device.params.captureQualityLabels = null;
        }

    }
}
