/*
 * Settings profile on top of CameraSettings. onInit removes startup sound, screen saver, power-off
 * delay and motion detect from items. init first loads the base entries and then puts its own
 * command specs over them for recording, tone, clip length, exposure, G-sensor, screen saver and
 * factory reset.
 */
package app.camera.config.vendor;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;

/**
 * Configuration profile that drops some settings and remaps several commands.
 */
public class GenericSettingsProfile extends CameraSettings {

    /**
     * No setup beyond the implicit base constructor.
     */
    public GenericSettingsProfile() {
    }

    @Override
    public void onInit() {
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Device_ScreenSaverDuration);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_PowerOff_Delay);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Motion_Detect);
    }

    @Override
    public void init() {
        // The base entries must exist first so that the puts below overwrite them.
        super.init();
        // No property key is given, and both entries of the array are "record".
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=", null, new String[]{"record", "record"}));
        items.put(AbsApi.Config_Voice_Tone.name(), new CommandSpec("set&property=SoundIndicator&value=", "Camera.Menu.SoundIndicator", new String[]{"OFF", "ON"}));
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime", new String[]{"1MIN", "2MIN", "3MIN", "5MIN"}));
        // Seventeen values pair by position with seventeen labels; index 8 is "EV0", shown as
        // "+0.0".
        items.put(AbsApi.Config_Video_Exposure.name(), new CommandSpec("set&property=Camera.Menu.EV&value=", "Camera.Menu.EV",
                new String[]{"EVN200", "EVN167", "EVN150", "EVN133", "EVN100", "EVN067", "EVN050", "EVN033", "EV0", "EVP033",
                        "EVP050", "EVP067", "EVP100", "EVP133", "EVP150", "EVP167", "EVP200"},
                new String[]{"-2.0", "-1.6", "-1.5", "-1.3", "-1.0", "-0.6", "-0.5", "-0.3", "+0.0", "+0.3",
                        "+0.5", "+0.6", "+1.0", "+1.3", "+1.5", "+1.6", "+2.0"}));
        // This order runs from HIGH down to OFF, unlike profiles that list OFF first, so the same
        // index means different levels across profiles.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"HIGH", "MIDDLE", "LOW", "OFF"}, new String[]{"High", "Middle", "Low", "Off"}));
        // onInit removes this same key, so whether the entry stays depends on whether onInit or
        // init runs last.
        items.put(AbsApi.Config_Device_ScreenSaverDuration.name(), new CommandSpec("set&property=LCDPower&value=", "Camera.Menu.LCDPower", new String[]{"OFF", "10SEC", "30SEC", "1MIN", "3MIN"}, new String[]{"Off", "10Sec", "30Sec", "1Min", "3Min"}));
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));
    }

}
