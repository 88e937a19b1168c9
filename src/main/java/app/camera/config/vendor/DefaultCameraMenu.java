/*
 * Builds the command table for cameras that have no dedicated menu class, and does all the work
 * inside loadSettings, since init and onInit here do nothing. loadSettings stores the device,
 * starts a fresh HashMap and puts fixed card, record, camera, heartbeat, file-list, album and
 * management commands. It then parses cammenu.xml from the device's address. A non-empty parse
 * result is merged over the fixed entries, and the SDK's shared settings table is refilled from
 * its pending items. An empty result instead adds a built-in set of setting commands.
 * getThumbnailUrl derives thumbnail paths from a file's remote URL.
 */
package app.camera.config.vendor;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.HashMap;
import java.util.Map;

import app.camera.detect.DeviceSettingsTable;
import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import app.camera.menu.parser.MenuFileParser;

public class DefaultCameraMenu extends CameraSettings {

    @Override
    public void onInit() {
    }

    /**
     * Empty, and loadSettings here never calls it, so the table holds only the entries put there
     * plus those from the parsed menu.
     */
    @Override
    public void init() {

    }

    @Override
    public String getThumbnailUrl(RemoteFile file, Device device) {
        // Prefixes the remote URL with "/thumb", so a remoteUrl of "/SD/Photo/a.jpg" gives
        // "/thumb/SD/Photo/a.jpg"; the device argument is not used.
        return "/thumb" + file.remoteUrl;
    }

    @Override
    public void loadSettings(Device device) {
        this.device = device;
        // Replaces any table built by an earlier call, so a reload starts from only the entries
        // below.
        items = new HashMap<>();
        //sdcard&Emmc status
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.CardInfo.*", "Camera.Menu.CardInfo.CardStatus"));
        items.put(AbsApi.DEV_EMMC_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.EmmcInfo.*", "Camera.Menu.EmmcInfo.EmmcStatus"));
        //video record
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=", null, new String[]{"recordoff", "recordon"}));
        items.put(AbsApi.Media_Video_GetRecordStatus.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*", null, new String[]{"Recording", "Standby"}));
        //video snapshot
        items.put(AbsApi.Media_Snapshot_TakePhotoByLive.name(), new CommandSpec("set&property=Video&value=capture"));
        //camera
        items.put(AbsApi.Media_Play_GetCameraNum.name(), new CommandSpec("get&property=Camera.Preview.*"));
        items.put(AbsApi.Media_Play_GetCameraPresentInfo.name(), new CommandSpec("get&property=Camera.Menu.RearStarus"));
        items.put(AbsApi.Media_Play_SwitchCamera.name(), new CommandSpec("setcamid&property=Camera.Preview.Source.1.Camid&value=", null, new String[]{"front", "rear"}));
        //heart beat
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("set&property=Heartbeat"));
        // Same command as the card status query at the top, with the same CardStatus key.
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Menu.CardInfo.*", "Camera.Menu.CardInfo.CardStatus"));
        items.put(AbsApi.Basic_Msg_MailBox_3.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        //basic info
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("get&property=Camera.Menu.DevInfo.*"));//deviceinfo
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

        // Index 0 of the values is "exit" and index 1 is "enter"; the playback command below uses
        // the same order.
        items.put(AbsApi.UI_Into_Setting.name(), new CommandSpec("set&property=Setting&value=", null, new String[]{"exit", "enter"}));
        items.put(AbsApi.UI_Into_Playback.name(), new CommandSpec("set&property=Playback&value=", null, new String[]{"exit", "enter"}));
        //album
        items.put(AbsApi.Album_Emmc_copyto_sdcard.name(), new CommandSpec("copy&property="));//copy cmd
        items.put(AbsApi.Album_Event_DeleteFile.name(), new CommandSpec("del&property="));//delete file
        //settings
        items.put(AbsApi.Manage_Wifi_Name.name(), new CommandSpec("set&property=Net.WIFI_AP.SSID&value="));
        items.put(AbsApi.Manage_Wifi_Password.name(), new CommandSpec("set&property=Net.WIFI_AP.CryptoKey&value=", "Camera.Menu.PWD"));
        items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net&value=reset"));
        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0"));
        items.put(AbsApi.Manage_EMMC_Format.name(), new CommandSpec("set&property=EMMC&value=format"));
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=reset_to_default&value=1"));
        //cammenu.xml
        Map<String, CommandSpec> m = new MenuFileParser().parseMenu(String.format("http://%s/cammenu.xml", device.ipAddrStr), device);
        // Parsed entries are put last, so any key they share with the fixed commands above
        // replaces that command; an empty map selects the fallback branch instead.
        if (m.size() > 0) {
            items.putAll(m);
            // 如果settingTable已创建，则清空items后把pendingItems内容添加到items中
            DeviceSettingsTable settingTable = DalterexSDK.settingTable;
            // The shared table is a static field on DalterexSDK and may still be null if it has
            // not been created, in which case the refresh is skipped.
            if (settingTable != null) {
                settingTable.clearItems();
                settingTable.items.putAll(settingTable.pendingItems);
            }
        } else {
            // These setting commands are used only when the device returned no menu entries, and
            // the resolution list here offers the single value "1080P30".
            items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=VideoRes&value=", "Camera.Menu.VideoRes", new String[]{"1080P30"}));
            items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime", new String[]{"1MIN", "3MIN", "5MIN"}));
            items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp", new String[]{"datelogo", "off"}));
            // Values run from strongest down to off, and labels pair by position, so "LEVEL2"
            // shows as "High" and "OFF" shows as "OFF".
            items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"LEVEL2", "LEVEL1", "LEVEL0", "OFF"}, new String[]{"High", "Middle", "Low", "OFF"}));
            items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=ParkingMonitor&value=", "Camera.Menu.ParkingMonitor", new String[]{"LEVEL2", "LEVEL1", "LEVEL0", "OFF"}, new String[]{"High", "Middle", "Low", "Off"}));
            // Five duration values, including a "10MIN" step between "OFF" and "12H".
            items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"OFF", "10MIN", "12H", "24H", "48H"}));
            items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapsefps&value=", "Camera.Menu.Timelapsefps", new String[]{"1fps", "3fps", "5fps"}));
            items.put(AbsApi.Config_Volgate_level_items.name(), new CommandSpec("set&property=BatProtect&value=", "Camera.Menu.BatProtect", new String[]{"LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"LOW(11.8V)", "MIDDLE(12.0V)", "HIGH(12.2V)"}));
            items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=VoiceSwitch&value=", "Camera.Menu.VoiceSwitch", new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
            items.put(AbsApi.Config_ANTI_FLICKER.name(), new CommandSpec("set&property=Flicker&value=", "Camera.Menu.Flicker", new String[]{"50Hz", "60Hz"}));
            // Like the flip command below, this entry has only a command and a key, with no value
            // list.
            items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=RecordWithAudio&value=", "Camera.Menu.RecordWithAudio"));
            items.put(AbsApi.Config_Video_Vertical_FLIP.name(), new CommandSpec("set&property=UpsideDown&value=", "Camera.Menu.UpsideDown"));
        }
    }
}
