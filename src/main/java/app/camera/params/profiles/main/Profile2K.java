/*
 * Profile for devices that record up to 2560x1440. It extends the base topic list by three names,
 * marks several parameters unsupported after queries, and rebuilds the loop-duration, time-lapse
 * and resolution tables, adding screen-saver and voltage choices for model V6. The constructor
 * reaches these overrides by dynamic dispatch. queryCapabilities only delegates, so the reset here
 * is what runs after the get commands.
 */
package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;
import app.util.TextCheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * profile for device supported 2K recording definition
 */
public class Profile2K extends DeviceCapability {

    public Profile2K(Device dev) {
        super(dev);
    }

    public static DeviceCapability create(Device dev){
        return new Profile2K(dev);
    }

    @Override
    public void resetUnsupportedParams(Device dev){
        // Overrides the base reset without calling it: TV_MODE is not hidden, autoPowerOffDuration
        // keeps its reported value, and captureResolution is cleared.
        DeviceParamInfo param = dev.params;
        //车机模式
        param.displayMode = -1;
        param.captureResolution = -1;
        param.movieExposure = -1;
        param.motionCheck = -1;
    }

    @Override
    public void initHandlers(){
        super.initHandlers();
    }
    @Override
    public void initTopics(Device dev)  {
        super.initTopics(dev);
        // MONITOR_TIME is already in the base list, so it appears twice and its get command is
        // sent twice per query. The other two names are new.
        enabledTopics.add("VIDEO_PAR_VSIX");
        enabledTopics.add("MONITOR_TIME");
        enabledTopics.add("VOLTAGE_PRO");
    }
    @Override
    public void initOptions(Device dev) {
        super.initOptions(dev);
        DeviceParamInfo param = dev.params;
        param.recordFileDurationOptions = new String[]{"0","1","2","3"};
        param.recordFileDurationLabels = new String[]{"OFF","1MIN","2MIN","3MIN"};
        // The options are frame intervals in milliseconds. For example, 200 ms gives 1000/200 = 5
        // frames per second, hence "5fps", and 1000 gives "1fps".
        param.timelapseRecFrameRateOptions = new String[]{"0","200","500","1000"};
        param.timelapseRecFrameRateLabels = new String[]{"off","5fps","2fps","1fps"};
        final String model = dev.getModel();
        // With isNotBlank plus equalsIgnoreCase, "v6" also matches and a null model skips the
        // branch. Other models keep the base four-entry screen-saver table.
        if(TextCheckUtils.isNotBlank(model) && model.equalsIgnoreCase("V6")){
            param.autoScreenSaverDurationOptions = new String[]{"0","1","2","3","4"};
            param.autoScreenSaverDurationLabels = new String[]{"off","10SEC","30SEC","1MIN","2MIN"};
            // The option values skip "3", so "12.5V" at position 3 is sent as "4"; options and
            // labels pair by position, not by value.
            param.voltageOptions = new String[]{"0", "1", "2", "4"};
            param.voltageLabels = new String[]{"11.8V", "12V", "12.2V", "12.5V"};
        }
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

        // Label order follows mode index: 0 is "2K" for 2560x1440, 1 is "1080P" and 2 is "720P".
        param.videoGraphicQCLabels = new String[]{"2K","1080P","720P"};
        param.videoGraphicQCOptions = modes;

    }

    @Override
    public BaseRspMsg queryCapabilities(Device dev) {
        return super.queryCapabilities(dev);
    }

}
