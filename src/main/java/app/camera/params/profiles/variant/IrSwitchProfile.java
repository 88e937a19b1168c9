/*
 * Extends the base profile with an IR_SWITCH topic and its off/on/auto options, and overwrites
 * captureQuality with -1 after the base reset. After the base initOptions it replaces the capture
 * resolution, screensaver and recording resolution lists. Each hook here calls its base version
 * first, so these values sit on top of the base defaults.
 */
package app.camera.params.profiles.variant;

import app.capability2.DeviceCapability;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import java.util.ArrayList;
import java.util.List;

public class IrSwitchProfile extends DeviceCapability {
    public static DeviceCapability create(Device device){
        return new IrSwitchProfile(device);
    }
    public IrSwitchProfile(Device device) {
        super(device);
    }

    @Override
    public void resetUnsupportedParams(Device device) {
        super.resetUnsupportedParams(device);
        device.params.captureQuality = -1;
    }

    @Override
    public void initTopics(Device device) {
        super.initTopics(device);
        enabledTopics.add("IR_SWITCH");
    }

    @Override
    public void initOptions(Device device) {
        super.initOptions(device);
        // Eight capture resolution options pair with eight labels by position, so option "3"
        // displays as "26M".
        device.params.captureResolutionOptions = new String[]{"0", "1", "2", "3", "4", "5", "6", "7"};
        device.params.captureResolutionLabels = new String[]{"4M", "8M", "14M", "26M", "34M", "40M", "48M", "58M"};
        // Screensaver options are the strings "0" to "4", mapped by position, so "2" shows "1MIN".
        device.params.autoScreenSaverDurationOptions = new String[]{"0", "1", "2", "3", "4"};
        device.params.autoScreenSaverDurationLabels = new String[]{"off", "30SEC", "1MIN", "2MIN", "5MIN"};
        device.params.irSwitchOptions = new String[]{"0", "1", "2"};
        device.params.irSwitchLabels = new String[]{"off", "on", "auto"};
        List<DeviceParamInfo.RecordResolutionInfo> resolutionInfoList = new ArrayList<>();
        DeviceParamInfo.RecordResolutionInfo info1 = new DeviceParamInfo.RecordResolutionInfo();
        info1.format = "1";
        info1.height = 1080;
        info1.width = 1920;
        info1.audioSample = "8000";
        info1.fps = "30";
        // The index fields run 2, 3, 4 while list positions run 0, 1, 2, so the 1080P entry at
        // position 0 carries index 2; labels follow list position, not index.
        info1.index = 2;
        DeviceParamInfo.RecordResolutionInfo info2 = new DeviceParamInfo.RecordResolutionInfo();
        info2.format = "1";
        info2.height = 720;
        info2.width = 1280;
        info2.audioSample = "8000";
        info2.fps = "30";
        info2.index = 3;
        DeviceParamInfo.RecordResolutionInfo info3 = new DeviceParamInfo.RecordResolutionInfo();
        info3.format = "1";
        info3.height = 480;
        info3.width = 640;
        info3.audioSample = "8000";
        info3.fps = "30";
        info3.index = 4;
        resolutionInfoList.add(info1);
        resolutionInfoList.add(info2);
        resolutionInfoList.add(info3);
        // Labels are ordered to match the list, so position 2 is the 640x480 entry labelled 480P.
        device.params.videoGraphicQCLabels = new String[]{"1080P", "720P", "480P"};
        device.params.videoGraphicQCOptions = resolutionInfoList;
    }
}
