/*
 * Capability profile for 2K-class devices that also routes one sp family elsewhere. create returns
 * a ZhizhengCapability when sp is "zh" or "zhizheng" in any case, and this profile otherwise.
 * Through the base constructor it remaps VIDEO_INV to a LAPSE_REC command and installs its own
 * twelve-topic query list. initOptions, called separately, layers three recording sizes and new
 * duration and time-lapse tables over the base ones.
 */
package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.camera.cmd.CommandSpec;
import app.camera.params.profiles.variant.ZhizhengCapability;
import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;
import app.util.TextCheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * profile for device supported 2K recording definition
 */
public class LingjingProfile extends DeviceCapability {
    public LingjingProfile(Device dev) {
        super(dev);
    }
    public static DeviceCapability create(Device dev){
        final String sp = dev.sp;
        // isNotBlank guards the calls on sp. Unlike the base forDevice switch, this match ignores
        // case, so "ZH" also selects ZhizhengCapability.
        if(TextCheckUtils.isNotBlank(sp) && (sp.equalsIgnoreCase("zh") || sp.equalsIgnoreCase("zhizheng"))){
            return new ZhizhengCapability(dev);
        }
        return new LingjingProfile(dev);
    }

    @Override
    public void initHandlers(){
        super.initHandlers();
        // HashMap.put replaces the base entry under the same key, so the VIDEO_INV handler now
        // carries a LAPSE_REC command.
        handlers.put("VIDEO_INV",new CommandSpec("LAPSE_REC"));
    }
    @Override
    public void initTopics(Device dev)  {
        // super is not called, so this replaces the base list. LAPSE_REC is queried here, but
        // VIDEO_INV is not.
        enabledTopics.add("VIDEO_LOOP");
        enabledTopics.add("VIDEO_MIC");
        enabledTopics.add("BOARD_VOICE");
        enabledTopics.add("VIDEO_DATE");
        enabledTopics.add("PHOTO_QUALITY");
        enabledTopics.add("VIDEO_PARAM");
        enabledTopics.add("LAPSE_REC");
        enabledTopics.add("GRA_SEN");
        enabledTopics.add("VIDEO_PAR_CAR");
        enabledTopics.add("TF_CAP");
        enabledTopics.add("SD_STATUS");
        enabledTopics.add("PULL_VIDEO_STATUS");
    }
    @Override
    public void initOptions(Device dev) {
        super.initOptions(dev);
        DeviceParamInfo param = dev.params;
        List<DeviceParamInfo.RecordResolutionInfo> modes = new ArrayList<>();
        DeviceParamInfo.RecordResolutionInfo mode = new DeviceParamInfo.RecordResolutionInfo();
        mode.format = String.valueOf(1);
        mode.height = 1440;
        mode.width = 2560;
        mode.audioSample = String.valueOf(8000);
        mode.fps = String.valueOf(30);
        mode.index = 0;

        DeviceParamInfo.RecordResolutionInfo mode2 = new DeviceParamInfo.RecordResolutionInfo();
        mode2.format = String.valueOf(1);
        mode2.height = 1080;
        mode2.width = 1920;
        mode2.audioSample = String.valueOf(8000);
        mode2.fps = String.valueOf(30);
        mode2.index = 1;
        DeviceParamInfo.RecordResolutionInfo mode3 = new DeviceParamInfo.RecordResolutionInfo();
        mode3.format = String.valueOf(1);
        mode3.height = 720;
        mode3.width = 1280;
        mode3.audioSample = String.valueOf(8000);
        mode3.fps = String.valueOf(30);
        mode3.index = 2;
        modes.add(mode);
        modes.add(mode2);
        modes.add(mode3);
        // Indexes 0 to 2 line up with the labels below: 2560x1440 is "1440P", 1920x1080 is "1080P"
        // and 1280x720 is "720P".
        param.videoGraphicQCOptions = modes;
        param.videoGraphicQCLabels = new String[]{"1440P","1080P","720P"};
        param.recordFileDurationOptions = new String[]{"0","1","2","3"};
        param.recordFileDurationLabels = new String[]{"OFF","1MIN","3MIN","5MIN"};
        // Option "2" pairs with "2SEC". These arrays overwrite the base 100ms/200ms/500ms table.
        param.timelapseRecFrameRateOptions = new String[]{"0","1","2","3"};
        param.timelapseRecFrameRateLabels = new String[]{"OFF","1SEC","2SEC","3SEC"};
        // Only the labels are dropped; the base option arrays for these settings stay set.
        param.displayModeLabels = null;
        param.antiFlickerLabels = null;
        param.autoScreenSaverDurationLabels = null;
        param.movieExposureLabels = null;
        param.captureResolutionLabels = null;
    }

    @Override
    public BaseRspMsg queryCapabilities(Device dev) {
        return super.queryCapabilities(dev);
    }

}
