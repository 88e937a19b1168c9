/*
 * Settings profile on top of CameraSettings with its own commands for recording, front and rear
 * file lists, sounds, G-sensor, power-off delay, screen saver and factory reset. onInit removes
 * mirror, display mode and startup sound from the shared items map. init loads the base entries
 * first and then overwrites them by AbsApi name.
 */
package app.camera.config.vendor;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;

/**
 * Configuration profile with its own file list, record and menu commands.
 */
public class LimitedSettingsProfile extends CameraSettings {
    public LimitedSettingsProfile() {
        super();
    }

    @Override
    public void onInit() {
        // These removals act on the map that init fills.
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_ALL_MIRROR);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_DisplayMode);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Voice_StartUp);

    }

    @Override
    public void init() {
        // The base entries are loaded first, so same-named puts below replace them.
        super.init();
        // Two values, "recordoff" at index 0 and "recordon" at index 1.
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=", null, new String[]{"recordoff", "recordon"}));
        // Front lists use "dir" and rear lists "reardir", each for four folders. Mid lists get no
        // entry here, so buildCommand uses a base entry if one exists, else api.property.
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Video&format=all"));
        items.put(AbsApi.Album_Park_FileList.name(), new CommandSpec("dir&property=Parking&format=all"));
        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Video&format=all"));
        items.put(AbsApi.Album_Park_Rear_FileList.name(), new CommandSpec("reardir&property=Parking&format=all"));
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));
        items.put(AbsApi.Config_Voice_Tone.name(), new CommandSpec("set&property=SoundIndicator&value=", "Camera.Menu.SoundIndicator", new String[]{"OFF", "ON"}));
        // The command carries the full "Camera.Menu." property name, unlike the sound indicator
        // command above it.
        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=Camera.Menu.SoundRecord&value=", "Camera.Menu.SoundRecord"));
        // "LEVEL0", "LEVEL2" and "LEVEL4" pair by position with High, Middle and Low, and OFF
        // comes last.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"LEVEL0", "LEVEL2", "LEVEL4", "OFF"}, new String[]{"High", "Middle", "Low", "Off"}));
        // Four power-off delay values, with no label list.
        items.put(AbsApi.Config_PowerOff_Delay.name(), new CommandSpec("set&property=Camera.Menu.PowerOffDelay&value=", "Camera.Menu.PowerOffDelay", new String[]{"OFF", "5SEC", "10SEC", "30SEC"}));
        // Only two screen saver durations are offered in this profile.
        items.put(AbsApi.Config_Device_ScreenSaverDuration.name(), new CommandSpec("set&property=Camera.Menu.LCDPower&value=", "Camera.Menu.LCDPower", new String[]{"1MIN", "3MIN"}));
    }
}
