/*
 * Settings profile built on the CameraSettings defaults. init adds or replaces entries in the
 * shared items map, keyed by AbsApi name, for firmware version, SD card status, sounds, time
 * format, volume, G-sensor, speed unit, parking and factory reset. onInit removes the mirror,
 * display mode and wide dynamic commands. XML menus are reported as disabled.
 */
package app.camera.config.vendor;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;

/**
 * Configuration profile with extra menu commands (version, SD card, time format, volume, speed unit, parking).
 */
public class ExtendedSettingsProfile extends CameraSettings {
    public ExtendedSettingsProfile() {
        super();
    }

    @Override
    public boolean isXmlMenuEnabled() {
        // Always false for this profile.
        return false;
    }

    @Override
    public void onInit() {
        // These removals act on the same items map that init fills.
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_ALL_MIRROR);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_DisplayMode);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_WideDynamic);
    }

    @Override
    public void init() {
        // The base entries are loaded first, so each put below replaces any base entry with the
        // same key.
        super.init();
        // A query with only a command string and no property key.
        items.put(AbsApi.DEV_GET_VERSION.name(), new CommandSpec("get&property=Camera.Menu.FWversion"));
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.SD0", "Camera.Menu.SD0"));
        items.put(AbsApi.Config_Voice_StartUp.name(), new CommandSpec("set&property=SoundIndicator&value=", "Camera.Menu.SoundIndicator"));
        // Both arrays hold six entries that pair up by position. The command ends in "value=",
        // leaving the setting value to be appended.
        items.put(AbsApi.Basic_Device_SetTimeFormat.name(), new CommandSpec("set&property=TimeFormat&value=", "Camera.Menu.TimeFormat", new String[]{"T0", "T1", "T2", "T3", "T4", "T5"}, new String[]{"f-language", "2022-01-19 16:24:02", "2022/01/19 PM4:24:02", "1/19/2022 4:24:02 PM", "19.01.2022 16:24:02", "19/01/2022 16:24:02"}));

        // The two arrays differ only in letter case and keep the same order, OFF first.
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=Volume&value=", "Camera.Menu.Volume", new String[]{"OFF", "Low", "Middle", "High"}, new String[]{"Off", "Low", "Middle", "High"}));
        // Only one value array is given here, with no second list.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"OFF", "Low", "Middle", "High"}));
        // "SpeedUint" is spelled as in the device's property name, so it must stay that way to
        // match.
        items.put(AbsApi.Config_UNIT_SPEED.name(), new CommandSpec("set&property=SpeedUint&value=", "Camera.Menu.SpeedUint", new String[]{"km/h", "mph"}, new String[]{"KM/H", "MPH"}));
        items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"OFF", "1FPS", "2FPS", "5FPS"}, new String[]{"OFF", "1fps/s", "2fps/s", "5fps/s"}));
        // Three parking power-off choices, paired by position with their hour labels.
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"12H", "24H", "48H"}, new String[]{"12HOUR", "24HOUR", "48HOUR"}));
        // The value is already part of the command, so nothing needs to be appended.
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));
    }
}
