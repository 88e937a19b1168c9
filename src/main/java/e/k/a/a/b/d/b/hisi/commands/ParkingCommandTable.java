/*
 * Builds the parking-monitor command set, replacing the base build entirely, so no HUIYING-only
 * entries apply. It adds a time-lapse switch, a parking duration keyed on LOW_FPS_REC_TIME rather
 * than LOW_FPS_REC, boot and key tone queries, and speaker volume. The speaker volume's options
 * are fixed locally at 0 to 100. onInit runs last and replaces the wide-dynamic, vertical-flip and
 * horizontal-mirror queries with empty actions.
 */
package e.k.a.a.b.d.b.hisi.commands;

import static app.camera.hisi.HisiUtils.COMM_PARAM_VALUE_QUERY_PATH;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;

/**
 * 停车监控模式命令表
 */
public class ParkingCommandTable extends CommandTable {
    /**
     * Called at the end of buildCommands, so these empty specs replace any entry with the same
     * key.
     */
    @Override
    public void onInit() {
        // 不支持宽动态、垂直翻转和水平镜像
        items.put(AbsApi.Config_Query_Video_WideDynamic.name(),
                new CommandSpec(""));

        items.put(AbsApi.Config_Query_Video_Vertical_FLIP.name(),
                new CommandSpec(""));

        items.put(AbsApi.Config_Query_Video_Horizontal_MIRROR.name(),
                new CommandSpec(""));
    }

    /**
     * Does not call super, so only the entries put here and in onInit end up in the map.
     */
    @Override
    public void buildCommands(Device dev) {
        // 时间延时开关
        String cmdString = COMM_PARAM_VALUE_QUERY_PATH + "RECORD_LAPSE_SWITCH";
        items.put(AbsApi.Config_Query_Parking_TimeLapseSwitch.name(),
                new CommandSpec(cmdString));

        cmdString = "setcommparam.cgi?&-type=RECORD_LAPSE_SWITCH&-value=";
        items.put(AbsApi.Config_Parking_TimeLapseSwitch.name(),
                new CommandSpec(cmdString));

        // 停车录影时长配置
        items.put(AbsApi.Config_Parking_DurationLimit_Capability.name(),
                new CommandSpec("getcommparamcapability.cgi?&-type=LOW_FPS_REC_TIME"));
        items.put(AbsApi.Config_Query_Parking_DurationLimit.name(),
                new CommandSpec("getcommparam.cgi?&-type=LOW_FPS_REC_TIME"));
        items.put(AbsApi.Config_Parking_DurationLimit.name(),
                new CommandSpec("setcommparam.cgi?&-type=LOW_FPS_REC_TIME&-value="));

        // 获取开机音效，按键音，喇叭音量
        items.put(AbsApi.Config_QUERY_Voice_Tone.name(),
                new CommandSpec("getcommparam.cgi?&-type=KEYTONE"));

        items.put(AbsApi.Config_QUERY_Voice_StartUp.name(),
                new CommandSpec("getcommparam.cgi?&-type=BOOTSOUND"));

        // 101 slots hold "0" through "100", so each index equals its value;
        // indexOfString(tempOptions, "37") returns 37.
        String[] tempOptions = new String[101];// 音量选项 0~100
        for (int i = 0; i < tempOptions.length; i++) {
            tempOptions[i] = i + "";
        }


        //扬声器音量
        items.put(AbsApi.Config_Voice_SpeakerLevelCapability.name(),
                new CommandSpec("", "VOLUME_PROGERESSBAR", tempOptions));
        // Only the current level is queried from the camera. The capability entry above has an
        // empty action and carries its type and options locally.
        cmdString = COMM_PARAM_VALUE_QUERY_PATH + "VOLUME_PROGERESSBAR";
        items.put(AbsApi.Config_QUERY_Voice_SpeakerLevel.name(),
                new CommandSpec(cmdString));

        cmdString = "setcommparam.cgi?&-type=VOLUME_PROGERESSBAR&-value=";
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(),
                new CommandSpec(cmdString));

        // Must stay last so the hook's empty specs win.
        onInit();
    }
}
