/*
 * Fills the inherited items table with one CommandSpec per AbsApi operation, keyed by the enum
 * constant's name(), for a camera driven by query-style commands such as get&property=… and
 * set&property=…&value=. Many setters also name a Camera.Menu key, the same prefix that the
 * Config_All_Items_Value query reads with Camera.Menu.*. Some entries add arrays that pair each
 * raw token with a label at the same index. All registration happens in init; onInit is empty and
 * loadSettings only delegates to the parent.
 */
package app.camera.cmd.model;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.DeviceConfigProvider;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class CameraCommandsV1 extends DeviceConfigProvider {
    @Override
    public void onInit() {
    }

    /**
     * This does not call super.init(). The two removeCommand calls at the end come after every
     * put, so they act on the finished table.
     */
    @Override
    public void init() {

        // Both mailbox entries are fixed commands: the first sets StreamStatus to ON and the
        // second reads the Camera.Preview.MJPEG.status.* properties.
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("set&property=StreamStatus&value=ON"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        //base info
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("get&property=Net.WIFI_AP.SSID"));
        // Here the second argument repeats the property being read, whereas the setters below pair
        // a set name such as Videores with a differently spelled menu key such as
        // Camera.Menu.VideoRes.
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.SDInfo", "Camera.Menu.SDInfo"));
        items.put(AbsApi.Media_Play_GetCameraNum.name(), new CommandSpec("get&property=Camera.Preview.*"));
        items.put(AbsApi.Config_All_Items_Value.name(), new CommandSpec("get&property=Camera.Menu.*"));
        // Like most setters this ends with an empty value=, while Net reset, SD0 format and
        // FactoryReset carry their value inline.
        items.put(AbsApi.Basic_Device_SetDate.name(), new CommandSpec("set&property=TimeSettings&value="));
        //record resolution
        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=",
                "Camera.Menu.VideoRes",
                new String[]{"1080P30", "720P30"},
                new String[]{"1080P", "720P"}));
        //video duration
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=",
                "Camera.Menu.VideoClipTime",
                new String[]{"1MIN", "3MIN", "5MIN"}));

        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=SoundRecord&value=", "Camera.Menu.SoundRecord"));

        items.put(AbsApi.Config_PHONE_SYNC_DATE.name(), new CommandSpec("set&property=SyncTime&value=", "Camera.Menu.SyncTime"));

        // The token and label arrays line up by index, so token 0 pairs with LOW, 1 with MID and 2
        // with HIGH.
        items.put(AbsApi.Config_Microphone_Record_Sentivity.name(), new CommandSpec("set&property=AINoiseSensitivity&value=", "Camera.Menu.AINoiseSensitivity",
                new String[]{"0", "1", "2"},
                new String[]{"LOW", "MID", "HIGH"}));

        // Gives a single option array with no separate labels, as do the clip-time, watermark and
        // flicker entries.
        items.put(AbsApi.Config_UNIT_SPEED.name(), new CommandSpec("set&property=SpeedUint&value=", "Camera.Menu.SpeedUint"
                , new String[]{"km/h", "mph"}));

        items.put(AbsApi.Config_Tilt_Snapshoot.name(), new CommandSpec("set&property=GsensorCheckAtan&value=", "Camera.Menu.GsensorCheckAtan"));

        items.put(AbsApi.Config_ALARM_SpeedCam.name(), new CommandSpec("set&property=SpeedCamAlert&value=", "Camera.Menu.SpeedCamAlert"));

        // Both arrays hold 25 entries, 12 west of GMT00, GMT00 itself and 12 east. For example,
        // GMTD12 at index 0 pairs with GMT -12, GMT00 at index 12 with GMT 0, and GMTA08 at index
        // 20 with GMT +8.
        items.put(AbsApi.Config_Time_Zone.name(), new CommandSpec("set&property=TimeZone&value=", "Camera.Menu.TimeZone",
                //key
                new String[]{"GMTD12", "GMTD11", "GMTD10", "GMTD9", "GMTD8", "GMTD7", "GMTD6", "GMTD5", "GMTD4", "GMTD3", "GMTD2", "GMTD1", "GMT00",
                        "GMTA01", "GMTA02", "GMTA03", "GMTA04", "GMTA05", "GMTA06", "GMTA07", "GMTA08", "GMTA09", "GMTA10", "GMTA11", "GMTA12"},
                //values
                new String[]{"GMT -12", "GMT -11", "GMT -10", "GMT -9", "GMT -8", "GMT -7", "GMT -6", "GMT -5", "GMT -4", "GMT -3", "GMT -2", "GMT -1", "GMT 0",
                        "GMT +1", "GMT +2", "GMT +3", "GMT +4", "GMT +5", "GMT +6", "GMT +7", "GMT +8", "GMT +9", "GMT +10", "GMT +11", "GMT +12"}
        ));

        items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp",
                new String[]{"DATELOGO", "DATELOGOSPEED", "OFF"}));

        items.put(AbsApi.Config_ANTI_FLICKER.name(), new CommandSpec("set&property=Flicker&value=", "Camera.Menu.Flicker", new String[]{"50Hz", "60Hz"}));

        // Sets the SSID with no menu key, and the base-info query above reads this same
        // Net.WIFI_AP.SSID property; the password setter below pairs with Camera.Menu.PWD instead.
        items.put(AbsApi.Manage_Wifi_Name.name(), new CommandSpec("set&property=Net.WIFI_AP.SSID&value="));

        items.put(AbsApi.Manage_Wifi_Password.name(), new CommandSpec("set&property=Net.WIFI_AP.CryptoKey&value=", "Camera.Menu.PWD"));

        items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net&value=reset"));

        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0&value=format"));

        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));

        // The file to delete is not part of the stored string, which ends at an empty property=.
        items.put(AbsApi.Album_Event_DeleteFile.name(), new CommandSpec("del&property="));

        // Front lists use dir and rear lists use reardir, each over the Event, Picture or Video
        // property with format=all.
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Picture&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Picture&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Video&format=all"));
        items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Video&format=all"));

        // There is no menu key, and option index 0 is recordoff while 1 is recordon.
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=", null,
                new String[]{"recordoff", "recordon"}));

        // This reads one status property and lists Recording and Standby as its options.
        items.put(AbsApi.Media_Video_GetRecordStatus.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.record"
                , null, new String[]{"Recording", "Standby"}
        ));

        items.put(AbsApi.Media_Snapshot_TakePhotoByLive.name(), new CommandSpec("set&property=Video&value=capture"));
        // The camera id has a null menu key, with front at index 0 and rear at index 1.
        items.put(AbsApi.Media_Play_SwitchCamera.name(), new CommandSpec("setcamid&property=Camera.Preview.Source.1.Camid&value="
                , null, new String[]{"front", "rear"}));

        // The table and the two UI entry commands are passed to ThumbnailUtil.removeCommand after
        // all puts.
        ThumbnailUtil.removeCommand(items,AbsApi.UI_Into_Setting);
        ThumbnailUtil.removeCommand(items,AbsApi.UI_Into_Playback);
    }

    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);
    }
}
