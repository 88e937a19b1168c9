/*
 * Base device capability profile. It records which setting topics to query, which command each
 * handled topic maps to, and which option/label tables and unsupported markers go into dev.params.
 * The constructor copies the device id and, through dynamic dispatch, runs the subclass's
 * initHandlers and initTopics. initOptions is a separate call that fills parallel option and label
 * arrays. queryCapabilities sends one get command per enabled topic through the JieliManager
 * singleton and then marks unsupported parameters with -1, while forDevice picks a vendor profile
 * from the sp field.
 */
package app.capability2;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.camera.cmd.CommandSpec;
import app.camera.config.JieliManager;
import app.camera.params.profiles.variant.DsjCapability;
import app.camera.params.profiles.variant.FhCapability;
import app.camera.params.profiles.variant.HaoweiCapability;
import app.camera.params.profiles.variant.LianteCapability;
import app.camera.params.profiles.variant.RongqinCapability;
import app.camera.params.profiles.variant.XdCapability;
import app.camera.params.profiles.variant.ZhizhengCapability;
import app.net.model.BaseRspMsg;
import app.threads.Logger;
import app.util.TextCheckUtils;
import camera.cmd.model.CmdInfoWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceCapability {

    /**
     * Static, so every profile instance and every device share one set of hidden menu topics, and
     * additions from reset methods accumulate across instances.
     */
    public static Set<String> hideMenuTopic = new HashSet<>();

    public String uuid;

    /**
     * Keyed by topic name; a subclass replaces an entry by putting the same key.
     */
    public Map<String, CommandSpec> handlers;

    /**
     * A List, so order is kept: queryCapabilities issues get commands in this order, and a
     * duplicated name is sent twice.
     */
    public List<String> enabledTopics;

    //注意这边重置掉不支持的(哪怕里面有值也要重置)
    public void resetUnsupportedParams(Device dev){
        // Runs after the get commands in queryCapabilities. Each parameter here is marked
        // unsupported with -1, and TV_MODE is also added to the shared hidden set.
        DeviceParamInfo param = dev.params;
        //车机模式
        param.displayMode = -1;
        hideMenuTopic.add("TV_MODE");
        param.motionCheck = -1;
        param.autoPowerOffDuration = -1;
        //曝光
        param.movieExposure = -1;
    }

    public DeviceCapability(Device dev) {
        uuid = dev.devUuid;
        handlers = new HashMap<>();
        enabledTopics = new ArrayList<>();
        // These overridable calls run before any subclass constructor body, so overrides must not
        // depend on subclass fields. handlers and enabledTopics are created first because the
        // overrides add to them.
        initHandlers();
        initTopics(dev);
    }

    //按sp选择对应的能力配置，没有匹配时返回null
    public static DeviceCapability forDevice(Device dev) {
        // Returns null for a blank sp or any unlisted value. The switch is case-sensitive, so "fh"
        // or "ZH" gives null.
        if (!TextCheckUtils.isBlank(dev.sp)) {
            switch (dev.sp) {
                case "FH":
                    return FhCapability.create(dev);
                case "RONGQIN":
                    return RongqinCapability.create(dev);
                case "LIANTE":
                    return LianteCapability.create(dev);
                case "zh":
                case "zhizheng":
                    return ZhizhengCapability.create(dev);
                case "XD":
                    return XdCapability.create(dev);
                case "HAOWEI":
                    return HaoweiCapability.create(dev);
                case "DSJ":
                    return DsjCapability.create(dev);
                default:
                    break;
            }
        }
        return null;
    }

    public void initHandlers() {
        // Maps the VIDEO_INV topic to a command of the same name; LingjingProfile replaces this
        // entry.
        handlers.put("VIDEO_INV", new CommandSpec("VIDEO_INV"));
    }

    public void initTopics(Device dev) {
        enabledTopics.add("PULL_VIDEO_STATUS");
        enabledTopics.add("THIRD_VIDEO_STATUS");
        enabledTopics.add("KEY_VOICE");
        enabledTopics.add("AUTO_SHUTDOWN");
        enabledTopics.add("SCREEN_PRO");
        enabledTopics.add("TV_MODE");
        enabledTopics.add("VIDEO_LOOP");
        enabledTopics.add("SPEAKER_VOLUME");
        enabledTopics.add("DOUBLE_VIDEO");
        enabledTopics.add("VIDEO_WDR");
        enabledTopics.add("VIDEO_EXP");
        enabledTopics.add("MOVE_CHECK");
        enabledTopics.add("VIDEO_MIC");
        enabledTopics.add("VIDEO_DATE");
        enabledTopics.add("LIGHT_FRE");
        enabledTopics.add("GRA_SEN");
        enabledTopics.add("VIDEO_PAR_CAR");
        enabledTopics.add("VIDEO_INV");
        enabledTopics.add("MONITOR_TIME");
        enabledTopics.add("MONITOR_MODE");
        enabledTopics.add("PHOTO_RESO");
        enabledTopics.add("PHOTO_QUALITY");
        enabledTopics.add("ANTI_TREMOR");
        enabledTopics.add("PHOTO_DATE");
        enabledTopics.add("VIDEO_SIZE");//视频尺寸
        enabledTopics.add("VIDEO_PARAM");
        enabledTopics.add("PULL_VIDEO_PARAM");
        enabledTopics.add("THIRD_VIDEO_PARAM");
        enabledTopics.add("BOARD_VOICE");
        enabledTopics.add("VIDEO_RDER");
        enabledTopics.add("VIDEO_SYNC");
        enabledTopics.add("VIDEO_EDOG");
        //设备信息
        enabledTopics.add("FW_VERSION");
        //设备支持cmd
        enabledTopics.add("CAMERA_CAPABILITY");
        enabledTopics.add("TF_CAP");
        enabledTopics.add("SD_STATUS");

        // Each of these names was added once above, so removing it leaves it out of the base list.
        // Profiles that call super inherit the list without them.
        enabledTopics.remove("TV_MODE");
        enabledTopics.remove("MOVE_CHECK");
        enabledTopics.remove("AUTO_SHUTDOWN");
    }

    public void initOptions(Device dev) {
        // Logs the model info under the tag JlBaseCapability before the tables are written.
        Logger.w("JlBaseCapability", dev.toModelInfo());
        DeviceParamInfo param = dev.params;
        // Every option array is parallel to its label array: position i of the options holds the
        // value sent for label i.
        param.voiceSpeakerOptions = new String[]{"0","1","2","3"};
        param.voiceSpeakerLabels = new String[]{"off","low","middle","high"};
        //闪频
        param.antiFlickerOptions = new String[]{"0","1"};
        param.antiFlickerLabels = new String[]{"50Hz","60Hz"};
        //自关机
        param.autoPowerOffDurationOptions = new String[]{"0","1","2","3"};
        param.autoPowerOffDurationLabels = new String[]{"off","3MIN","5MIN","10MIN"};
        //无操作关屏
        param.autoScreenSaverDurationOptions = new String[]{"0","1","2","3"};
        param.autoScreenSaverDurationLabels = new String[]{"off","30SEC","1MIN","2MIN"};
        //ntsc/pal(0 pal, 1 ntsc)
        param.displayModeOptions = new String[]{"0","1"};
        param.displayModeLabels = new String[]{"pal","ntsc"};
        //分段录影
        param.recordFileDurationOptions = new String[]{"0","1","2","3"};
        param.recordFileDurationLabels = new String[]{"OFF","3MIN","5MIN","10MIN"};
        //曝光
        param.movieExposureOptions = new String[]{"12","11","10","9","8","7","6","5","4","3","2","1","0"};
        param.movieExposureLabels = new String[]{"-2","-5/3","-4/3","-1","-2/3","-1/3","0","+1/3","+2/3","+1",
                "+4/3","+5/3","+2"};
        //g-sensor
        param.gSensorOptions = new String[]{"0","1","2","3"};
        param.gSensorLabels = new String[]{"off","low","middle","high"};
        //停车监控
        param.parkingSensorOptions = new String[]{"0","1","2","3"};
        param.parkingSensorLabels = new String[]{"off","low","middle","high"};
        //定时录影
        param.timelapseRecFrameRateOptions = new String[]{"0","1","2","3"};
        param.timelapseRecFrameRateLabels = new String[]{"off","100ms","200ms","500ms"};
        // The duration options are hour counts, so "24" pairs with "24H" and "0" with "off".
        param.timelapseRecDurationOption = new String[]{"0","6","12","24","48","96"};
        param.timelapseRecDurationLabels = new String[]{"off","6H","12H","24H","48H","96H"};
        //停车录影模式
        param.parkModeOptions = new String[]{"0","1","2"};
        param.parkModeLabels = new String[]{"off","timelapse","normalrec"};
        //拍照分辨率
        param.captureResolutionOptions = new String[]{"0","1","2","3","4","5","6","7"};
        param.captureResolutionLabels = new String[]{"VGA","1.3M","2M","3M","5M","8M","10M","12M"};
        //拍照画质
        param.captureQualityOptions = new String[]{"0","1","2"};
        param.captureQualityLabels = new String[]{"low","middle","high"};
        //视频尺寸
        List<DeviceParamInfo.RecordResolutionInfo> modes = new ArrayList<>();
        DeviceParamInfo.RecordResolutionInfo mode = new DeviceParamInfo.RecordResolutionInfo();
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
        param.videoGraphicQCLabels = new String[]{"1080P","720P"};
    }

    public BaseRspMsg queryCapabilities(Device dev) {
        for (String t:enabledTopics) {
            // Commands are only dispatched here; no reply is read before the method moves on.
            JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd(t));
        }
        // The reset runs after all commands are sent, using the subclass version when one is
        // overridden. A new BaseRspMsg is then returned.
        resetUnsupportedParams(dev);
        return new BaseRspMsg();
    }

    /**
     * Empty default hook; none of the profiles here override it.
     */
    public void onDeviceUpdate(Device dev) {

    }

}
