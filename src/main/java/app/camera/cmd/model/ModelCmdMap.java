/*
 * Builds the command table for a family of cameras on top of DeviceConfigProvider. init adds a few
 * entries after the parent setup, and onInit strips the voice start-up command and two parking
 * commands. loadSettings takes its entries from one of three sources: a DefaultCameraMenu table
 * when device.getSp() is HUIYING, a CameraMenuSettings table for two C029R models, or the parent
 * settings patched by model name. Thumbnail paths are built from the remote path under a /thumb
 * prefix.
 */
package app.camera.cmd.model;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.CameraMenuSettings;
import app.camera.config.vendor.DefaultCameraMenu;
import app.camera.config.vendor.DeviceConfigProvider;
import app.threads.Logger;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

public class ModelCmdMap extends DeviceConfigProvider{
    @Override
    public void onInit() {
        super.onInit();
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Parking_RecFrame);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Parking_DurationLimit);
    }

    @Override
    public void init() {
        super.init();
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec( "get&property=Net.WIFI_AP.SSID"));
        // values and labels pair by index, so OFF is labelled Mute and LEVEL2 is labelled High.
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=VoiceSwitch&value=","Camera.Menu.VoiceSwitch", new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"},new String[]{"Mute", "Low", "Middle", "High"}));
        // One request sets two properties in turn: first the network type to AP, then a network
        // reset.
        items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net.Dev.1.Type&value=AP&property=Net&value=reset"));
    }

    @Override
    public String getThumbnailUrl(RemoteFile file, Device device) {
        // A remoteUrl of /SD/a.jpg yields /thumb/SD/a.jpg. The device argument is not used.
        return "/thumb" + file.remoteUrl;
    }
    @Override
    public void loadSettings(Device device) {
        // The match on getSp() is case-insensitive. This branch replaces items wholesale and skips
        // both the parent settings and the per-model switch below.
        if("HUIYING".equalsIgnoreCase(device.getSp())) {
            Logger.w(simpleName, device.model + " use HuiyingMstarCmdMap.");
            DefaultCameraMenu huiyingMap = new DefaultCameraMenu();
            huiyingMap.loadSettings(device);
            // items now refers to the DefaultCameraMenu map, so any later put or removal acts on
            // that map.
            this.items = huiyingMap.getItems();
        } else {
            super.loadSettings(device);
            // The switch matches exact, case-sensitive names, unlike the check above, and a null
            // model throws NullPointerException.
            switch (device.model) {
                case "C029LS":
                // This label falls through from C029LS, so both names get the same timelapse rate
                // and power-off options.
                case "C029L1S": {
                    items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s"}));
                    items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF","8H", "12H","24H","48H","72H"}));
                }
                break;
                // C039LS and M1 differ from C029LS only in their power-off duration lists.
                case "C039LS": {
                    items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s"}));
                    items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF","12H","24H"}));
                }
                break;
                case "M1": {
                    items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s"}));
                    items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "4H","8H"}));
                }
                break;
                case "C029R":
                case "C029RS":
                    CameraMenuSettings menuSettings = new CameraMenuSettings();
                    menuSettings.loadSettings(device);
                    // This empties the map built by super.loadSettings before items is pointed at
                    // the CameraMenuSettings map, so no parent entries carry over.
                    items.clear();
                    this.items = menuSettings.getItems();
                    break;
                case "C029HM":
                    items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));// 拍照 录像状态
                    // C029HM drops the second mailbox command and the UI navigation commands, then
                    // swaps several menus for its own property names.
                    ThumbnailUtil.removeCommand(items,AbsApi.Basic_Msg_MailBox_2);
                    ThumbnailUtil.removeCommand(items,AbsApi.UI_Into_Setting);
                    ThumbnailUtil.removeCommand(items,AbsApi.UI_Into_Playback);
                    ThumbnailUtil.removeCommand(items,AbsApi.Config_Snapshot_ImageSize);
                    ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_Exposure);
                    // This overrides any parent resolution entry. This model uses VideoRes with a
                    // capital R and offers 1440P and 1600P.
                    items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=VideoRes&value=", "Camera.Menu.VideoRes", new String[]{"1440P", "1600P"}));
                    items.
                            put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=RecordWithAudio&value=", "Camera.Menu.RecordWithAudio"));
                    items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime", new String[]{"1MIN", "3MIN", "5MIN"}));
                    items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"LEVEL2", "LEVEL1", "LEVEL0", "OFF"},new String[]{"High", "Middle", "Low", "OFF"}));
                    items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=ParkingMonitor&value=", "Camera.Menu.ParkingMonitor", new String[]{"LEVEL2","LEVEL1","LEVEL0", "OFF"},new String[]{"High","Middle","Low", "OFF"}));
                    items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=VoiceSwitch&value=", "Camera.Menu.VoiceSwitch", new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"},new String[]{"Mute", "Low", "Middle", "High"}));
                    items.put(AbsApi.Config_ANTI_FLICKER.name(), new CommandSpec("set&property=Flicker&value=", "Camera.Menu.Flicker", new String[]{"50HZ", "60HZ"}));
                    // For this model the parking duration key is bound to the Timelapse property,
                    // with values from OFF up to 48HOUR.
                    items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"OFF", "10MIN", "12HOUR","24HOUR","48HOUR"}));
                    // values and labels pair by index: LEVEL2 maps to 12.2V and LEVEL0 maps to
                    // 11.8V.
                    items.put(AbsApi.Config_Volgate_level_items.name(), new CommandSpec("set&property=BatProtect&value=", "Camera.Menu.BatProtect", new String[]{"LEVEL2","LEVEL1","LEVEL0"},new String[]{"12.2V","12.0V","11.8V"} ));
                    break;
                // Any other model keeps the parent settings unchanged.
                default:
                    break;
            }
        }
    }
}
