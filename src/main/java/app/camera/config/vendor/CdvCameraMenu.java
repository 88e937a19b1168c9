/*
 * Builds the table of device commands for one camera family, keyed by AbsApi constant name.
 * loadSettings stores the device, starts a fresh HashMap and runs init, which takes the entries
 * from super.init, puts this family's setting commands over them and ends with onInit.
 * loadSettings then calls loadMenuXml and finally puts fixed status, record, file-list and reboot
 * commands. Each put replaces any earlier value for the same key, so entries put later in this
 * sequence win. getMenuUrl gives a host template for the menu file.
 */
package app.camera.config.vendor;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.HashMap;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;

public class CdvCameraMenu extends CameraSettings {

    @Override
    public void onInit() {
        // Passes items with each of three setting keys to ThumbnailUtil.removeCommand.
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_DisplayMode);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_WideDynamic);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Device_ScreenSaverDuration);
    }

    @Override
    public void init() {
        super.init();
        // The second array lines up with the first by position, so "1080P30fps" at index 0 pairs
        // with "1080P" and "720P30fps" at index 1 pairs with "720P".
        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080P30fps", "720P30fps"}, new String[]{"1080P", "720P"}));
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.CardInfo.*", "Camera.Menu.CardInfo.*"));
        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=SoundRecord&value=", "Camera.Menu.SoundRecord"));
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=LoopingVideo&value=", "Camera.Menu.LoopingVideo", new String[]{"1MIN", "3MIN", "5MIN"}));
        items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"1SEC", "2SEC", "5SEC"}, new String[]{"1fps/s", "2fps/s", "5fps/s"}));
        items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=DateLogoStamp&value=", "Camera.Menu.DateLogoStamp", new String[]{"DATE", "OFF"}));
        // Both arrays have four entries; the third device value "MID" pairs with "MIDDLE", while
        // the other three match their labels.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"OFF", "LOW", "MID", "HIGH"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=PowerOnGSensor&value=", "Camera.Menu.PowerOnGSensor", new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapseTime&value=", "Camera.Menu.TimelapseTime", new String[]{"OFF", "12H", "24H", "48H"}));
        //voice_switch
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=VoiceSwitch&value=", "Camera.Menu.VoiceSwitch", new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
        //bat_protect
        items.put(AbsApi.Config_Volgate_level_items.name(), new CommandSpec("set&property=BatProtect&value=", "Camera.Menu.BatProtect", new String[]{"LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"LOW(11.8V)", "MIDDLE(12.0V)", "HIGH(12.2V)"}));
        //settings
        items.put(AbsApi.Manage_Wifi_Name.name(), new CommandSpec("set&property=Net.WIFI_AP.SSID&value="));
        items.put(AbsApi.Manage_Wifi_Password.name(), new CommandSpec("set&property=Net.WIFI_AP.CryptoKey&value=", "Camera.Menu.Net.WIFI_AP.CryptoKey"));
        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0&value=format"));
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));

        // Called last so that its removals see the entries from super.init and every put above.
        onInit();
    }


    @Override
    public void loadSettings(Device device) {
        this.device = device;
        // A new map discards whatever an earlier call built, and it has to exist before init runs,
        // because init puts into it.
        items = new HashMap<>();
        //cdv common header
        init();
        //cammenu.xml
        loadMenuXml(device);
        //get device info
        items.put(AbsApi.Basic_Device_GetCapability.name(), new CommandSpec("get&property=Camera.Menu.DeviceCapability", "Camera.Menu.DeviceCapability"));
        //heart beat
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("set&property=StreamStatus&value=ON"));
        // Uses the same command text and key as the card status query put in init.
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Menu.CardInfo.*", "Camera.Menu.CardInfo.*"));
        items.put(AbsApi.Basic_Msg_MailBox_3.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        //device basic info
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("get&property=Camera.Menu." + fwVersion));
        //video record
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=", null, new String[]{"recordoff", "recordon"}));
        items.put(AbsApi.Media_Video_GetRecordStatus.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*", null, new String[]{"Recording", "Standby"}));
        //file list
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Normal&format=all"));
        items.put(AbsApi.Album_Park_FileList.name(), new CommandSpec("dir&property=Parking&format=all"));
        //rear file list
        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Normal&format=all"));
        items.put(AbsApi.Album_Park_Rear_FileList.name(), new CommandSpec("reardir&property=Parking&format=all"));

        //settings
        items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net&value=reset"));
    }

    @Override
    public String getMenuUrl() {
        // The %s placeholder is left for a caller to fill with the device host, giving a path
        // under /cdv.
        return "http://%s/cdv/cammenu.xml";
    }
}
