/*
 * Gives a device the base DeviceCapability behaviour with two changes. resetUnsupportedParams
 * overwrites five fields with -1 without calling the base version, and initOptions nulls the
 * display-mode option and label arrays after the base runs. create is a factory returning a new
 * instance.
 */
package app.camera.params.profiles.main;

import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;

import com.dalterex.app.core.modules.camera.model.Device;

public class DefaultParamProfile extends DeviceCapability {
    public static DeviceCapability create(Device device){
        return new DefaultParamProfile(device);
    }
    public DefaultParamProfile(Device device) {
        super(device);
    }

    @Override
    public void resetUnsupportedParams(Device device) {
        // With no super call, only these five fields are reset by this profile.
        device.params.captureQuality = -1;
        device.params.startupVoiceSwitch = -1;
        device.params.timelapseRecFrameRate = -1;
        device.params.motionCheck = -1;
        device.params.autoScreenSaverDuration = -1;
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
    }

    @Override
    public BaseRspMsg queryCapabilities(Device device) {
        return super.queryCapabilities(device);
    }
}
