/*
 * Builds another parking-monitor command set that fully replaces the base build. It adds the
 * time-lapse switch, a GSR_PARKING_PPG parking mode with capability, query and set actions,
 * LOW_FPS_REC_TIME duration, speaker volume 0 to 100, and boot and key tone queries. Order
 * matters: the entries go in first, then onInit empties the wide-dynamic query, then model
 * overrides apply. An S60 model therefore ends with empty screen-light and key-tone specs, even
 * though KEYTONE was registered earlier. Every put targets the map that initCommands creates.
 */
package e.k.a.a.b.d.b.hisi.commands;

import static app.camera.hisi.HisiUtils.COMM_PARAM_VALUE_QUERY_PATH;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;
import app.util.TextCheckUtils;

/**
 * 停车监控模式命令表
 */
public class ParkingModeCommandTable extends CommandTable {
    /**
     * Unlike ParkingCommandTable, only wide dynamic is emptied here, so the flip and mirror
     * queries are left untouched.
     */
    @Override
    public void onInit() {
        // 不支持宽动态
        items.put(AbsApi.Config_Query_Video_WideDynamic.name(),
                new CommandSpec(""));
    }

    @Override
    public void buildCommands(Device dev) {
        // 延时摄影模式相关
        String cmdString = COMM_PARAM_VALUE_QUERY_PATH + "RECORD_LAPSE_SWITCH";
        items.put(AbsApi.Config_Query_Parking_TimeLapseSwitch.name(),
                new CommandSpec(cmdString));

        cmdString = "setcommparam.cgi?&-type=RECORD_LAPSE_SWITCH&-value=";
        items.put(AbsApi.Config_Parking_TimeLapseSwitch.name(),
                new CommandSpec(cmdString));

        // The parking mode follows the capability, query and set pattern used elsewhere, with the
        // value appended after "&-value=".
        items.put(AbsApi.Config_Query_Parking_Mode_Capability.name(),
                new CommandSpec("getcommparamcapability.cgi?&-type=GSR_PARKING_PPG"));

        items.put(AbsApi.Config_Query_Parking_Mode.name(),
                new CommandSpec("getcommparam.cgi?&-type=GSR_PARKING_PPG"));

        items.put(AbsApi.Config_Parking_Mode.name(),
                new CommandSpec("setcommparam.cgi?&-type=GSR_PARKING_PPG&-value="));

        // 停车录影时长配置
        items.put(AbsApi.Config_Parking_DurationLimit_Capability.name(),
                new CommandSpec("getcommparamcapability.cgi?&-type=LOW_FPS_REC_TIME"));
        items.put(AbsApi.Config_Query_Parking_DurationLimit.name(),
                new CommandSpec("getcommparam.cgi?&-type=LOW_FPS_REC_TIME"));
        items.put(AbsApi.Config_Parking_DurationLimit.name(),
                new CommandSpec("setcommparam.cgi?&-type=LOW_FPS_REC_TIME&-value="));

        // Options "0" to "100", where each index equals its value.
        String[] tempOptions = new String[101];// 音量选项 0~100
        for (int i = 0; i < tempOptions.length; i++) {
            tempOptions[i] = i + "";
        }
        //扬声器音量
        items.put(AbsApi.Config_Voice_SpeakerLevelCapability.name(),
                new CommandSpec("", "VOLUME_PROGERESSBAR", tempOptions));
        cmdString = COMM_PARAM_VALUE_QUERY_PATH + "VOLUME_PROGERESSBAR";
        items.put(AbsApi.Config_QUERY_Voice_SpeakerLevel.name(),
                new CommandSpec(cmdString));

        cmdString = "setcommparam.cgi?&-type=VOLUME_PROGERESSBAR&-value=";
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(),
                new CommandSpec(cmdString));

        // 获取开机音效
        items.put(AbsApi.Config_QUERY_Voice_StartUp.name(),
                new CommandSpec("getcommparam.cgi?&-type=BOOTSOUND"));

        // 获取按键音效
        items.put(AbsApi.Config_QUERY_Voice_Tone.name(),
               new CommandSpec("getcommparam.cgi?&-type=KEYTONE"));

        String model = dev.model;
        if (TextCheckUtils.isNotBlank(model) && model.equalsIgnoreCase("RayPower")) {
        }
        // Runs before the model switch, so the model-specific entries below override both the hook
        // and the earlier puts.
        onInit();

        // The blank check is needed because a switch on a null String throws a
        // NullPointerException.
        if (!TextCheckUtils.isBlank(dev.model)) {
            switch (dev.model) {
                case "S60":
                    // For the S60, the screen-light query and the KEYTONE query registered above
                    // become empty specs.
                    items.put(AbsApi.Config_Query_Device_ScreenLight.name(),
                            new CommandSpec(""));
                    items.put(AbsApi.Config_QUERY_Voice_Tone.name(),
                            new CommandSpec(""));
                    break;

                default:
                    break;
            }

        }
    }
}
