/*
 * Keeps the base DeviceCapability handlers and capability query. After the base initOptions runs,
 * it nulls the option and label arrays for display mode, capture resolution and capture quality,
 * leaving those three pairs empty. create is a factory returning a new instance.
 */
package app.camera.params.profiles.main;

import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;

import com.dalterex.app.core.modules.camera.model.Device;

public class NoCaptureQualityProfile extends DeviceCapability {
    public static DeviceCapability create(Device device){
        return new NoCaptureQualityProfile(device);
    }
    public NoCaptureQualityProfile(Device device) {
        super(device);
    }

    @Override
    public void initHandlers() {
        super.initHandlers();
    }

    @Override
    public void initOptions(Device device) {
        super.initOptions(device);
        device.params.displayModeOptions = null;
        device.params.displayModeLabels = null;
        device.params.captureResolutionOptions = null;
        device.params.captureResolutionLabels = null;
        device.params.captureQualityOptions = null;
        device.params.captureQualityLabels = null;
    }

    @Override
    public BaseRspMsg queryCapabilities(Device device) {
        return super.queryCapabilities(device);
    }
}
