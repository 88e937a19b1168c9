/*
 * Narrows the base camera capability set for one family of models. The query list shrinks to seven
 * topics, a long list of parameters is forced to -1 after each capability query, and option tables
 * are filled per model. The base constructor calls initTopics through dynamic dispatch, so this
 * class's short list replaces the base list rather than extending it. initOptions, which the
 * constructor does not call, starts from the base tables, clears several label arrays, and
 * restores some of them only for the models named in its switch.
 */
package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;

import java.util.ArrayList;
import java.util.List;

public class HpParamProfile extends DeviceCapability {

    public HpParamProfile(Device dev) {
        super(dev);
    }

    /**
     * Does not call the base reset, so TV_MODE is not added to the shared hidden-menu set here.
     * Each field below is marked unsupported with -1, whatever value the device reported.
     */
    @Override
    public void resetUnsupportedParams(Device dev){
        DeviceParamInfo param = dev.params;
        param.captureQuality = -1;
        param.movieExposure = -1;
        param.toneSwitch = -1;
        param.photoOsd = -1;
        param.antiFlicker = -1;
        param.wdrSwitch = -1;
        param.motionCheck = -1;
        param.gSensor = -1;
        param.parkProtect = -1;
        param.timelapseRecFrameRate = -1;
        param.captureResolution = -1;
        param.captureQuality = -1;
        param.antiProtect = -1;
        param.displayMode = -1;
        param.startupVoiceSwitch = -1;
        param.autoPowerOffDuration = -1;
        param.autoScreenSaverDuration = -1;
        param.edogSwitch = -1;
        param.dmsSwitch = -1;
        param.gpsSyncTime = -1;
    }

    @Override
    public void initTopics(Device dev)  {
        // super.initTopics is not called, so these names replace the base list instead of adding
        // to it. queryCapabilities sends a get command for each of them, in this order.
        enabledTopics.add("VIDEO_LOOP");
        enabledTopics.add("VIDEO_MIC");
        enabledTopics.add("VIDEO_DATE");
        enabledTopics.add("VIDEO_PARAM");
        enabledTopics.add("TF_CAP");
        enabledTopics.add("SD_STATUS");
        enabledTopics.add("PULL_VIDEO_STATUS");
    }

    @Override
    public void initOptions(Device dev) {
        super.initOptions(dev);
        DeviceParamInfo param = dev.params;
        // The labels are cleared while the base option arrays stay in place. For models outside
        // the switch these five stay null; the listed models get their antiFlicker and
        // screen-saver labels back below.
        param.displayModeLabels = null;
        param.antiFlickerLabels = null;
        param.autoScreenSaverDurationLabels = null;
        param.movieExposureLabels = null;
        param.timelapseRecFrameRateLabels = null;

        List<DeviceParamInfo.RecordResolutionInfo> modes ;
        DeviceParamInfo.RecordResolutionInfo mode;
        // The String switch is case-sensitive, so "F730X" falls to default, and a null model
        // throws NullPointerException.
        switch (dev.model){
            case "f730x":
                // Only f730x reaches these lines. With no break it falls through into the shared
                // block, leaving six capture sizes (VGA to 8M) instead of the base eight.
                param.captureResolutionOptions = new String[]{"0","1","2","3","4","5"};
                param.captureResolutionLabels = new String[]{"VGA","1.3M","2M","3M","5M","8M"};
                //继续执行下面机型的通用设置
            case "f965x":
            case "f965w":
            case "f985x":
            case "f995x":
            case "f976x":
            case "f985w":

                // Options and labels are parallel by index; for example recordFileDuration option
                // "2" pairs with "2MIN". The antiFlicker and screen-saver labels set here undo the
                // nulling above for these models.
                param.antiFlickerOptions = new String[]{"0","1"};
                param.antiFlickerLabels = new String[]{"50Hz","60Hz"};
                param.recordFileDurationOptions = new String[]{"1","2","3"};
                param.recordFileDurationLabels = new String[]{"1MIN","2MIN","3MIN"};
                param.autoScreenSaverDurationOptions = new String[]{"0","1","2"};
                param.autoScreenSaverDurationLabels = new String[]{"off","1MIN","2MIN"};
                modes = new ArrayList<>();
                mode = new DeviceParamInfo.RecordResolutionInfo();
                mode.format = String.valueOf(1);
                mode.height = 1440;
                mode.width = 2560;
                mode.audioSample = String.valueOf(8000);
                mode.fps = String.valueOf(30);
                mode.index = 0;

                DeviceParamInfo.RecordResolutionInfo mode2 = new DeviceParamInfo.RecordResolutionInfo();
                mode2.format = String.valueOf(1);
                mode2.height = 1296;
                mode2.width = 2304;
                mode2.audioSample = String.valueOf(8000);
                mode2.fps = String.valueOf(30);
                mode2.index = 1;
                DeviceParamInfo.RecordResolutionInfo mode3 = new DeviceParamInfo.RecordResolutionInfo();
                mode3.format = String.valueOf(1);
                mode3.height = 1080;
                mode3.width = 1920;
                mode3.audioSample = String.valueOf(8000);
                mode3.fps = String.valueOf(30);
                mode3.index = 2;
                modes.add(mode);
                modes.add(mode2);
                modes.add(mode3);
                // Each mode's index matches its position in modes and in these labels: 0 is
                // 2560x1440 "2K", 1 is 2304x1296 "1296P", 2 is 1920x1080 "1080P".
                param.videoGraphicQCLabels = new String[]{"2K","1296P","1080P"};
                param.videoGraphicQCOptions = modes;
                break;
            default:break;
        }
    }

    @Override
    public BaseRspMsg queryCapabilities(Device dev){
        BaseRspMsg baseRspMsg =  super.queryCapabilities(dev);
        // The base call queues a get command per enabled topic and already runs this class's reset
        // through dynamic dispatch. The reset is then applied again after that call returns.
        resetUnsupportedParams(dev);
        return baseRspMsg;
    }
}
