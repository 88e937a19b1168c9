/*
 * Profile for devices capped at 1080p. It keeps the base handlers and topics, uses its own reset
 * list, and replaces the anti-flicker, recording-size and timed-recording tables after the base
 * ones are built. It has no queryCapabilities of its own, so the base query runs and then calls
 * this class's reset through dynamic dispatch.
 */
package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.capability2.DeviceCapability;

import java.util.ArrayList;
import java.util.List;

public class Profile1080Fhd extends DeviceCapability {
    public Profile1080Fhd(Device dev) {
        super(dev);
    }
    public static DeviceCapability create(Device dev){
        return new Profile1080Fhd(dev);
    }

    @Override
    public void resetUnsupportedParams(Device dev){
        DeviceParamInfo param = dev.params;
        //车机模式
        param.displayMode = -1;
        // hideMenuTopic is static, so adding TV_MODE affects every instance that reads the set.
        // Unlike the base reset, movieExposure keeps its reported value here and captureQuality is
        // cleared.
        hideMenuTopic.add("TV_MODE");
        param.motionCheck = -1;
        param.autoPowerOffDuration = -1;
        param.captureQuality = -1;
    }

    @Override
    public void initTopics(Device dev)  {
        super.initTopics(dev);
    }
    @Override
    public void initOptions(Device dev) {
        super.initOptions(dev);
        DeviceParamInfo param = dev.params;
        List<DeviceParamInfo.RecordResolutionInfo> modes = new ArrayList<>();
        DeviceParamInfo.RecordResolutionInfo mode = new DeviceParamInfo.RecordResolutionInfo();
        //闪频
        param.antiFlickerOptions = new String[]{"50","60"};
        param.antiFlickerLabels = new String[]{"50Hz","60Hz"};
        //视频尺寸
        mode.format = String.valueOf(1);
        mode.height = 1080;
        mode.width = 1920;
        mode.audioSample = String.valueOf(8000);
        mode.fps = String.valueOf(30);
        mode.index = 0;
        DeviceParamInfo.RecordResolutionInfo mode2 = new DeviceParamInfo.RecordResolutionInfo();
        mode2.format = String.valueOf(1);
        mode2.height = 720;
        mode2.width = 1280;
        mode2.audioSample = String.valueOf(8000);
        mode2.fps = String.valueOf(30);
        mode2.index = 1;
        modes.add(mode);
        modes.add(mode2);
        param.videoGraphicQCOptions = modes;
        // The same two sizes as the base, at indexes 0 and 1, with labels that spell out the pixel
        // size.
        param.videoGraphicQCLabels = new String[]{"1080FHD 1920x1080", "720P 1280x720"};
        //定时录影
        param.timelapseRecDurationOption = new String[]{"0","1","2","3"};
        param.timelapseRecDurationLabels = new String[]{"1H","6H","24H","48H"};
    }
}
