/*
 * Supplies a default command table of AbsApi key names mapped to CommandSpec request strings for a
 * DeviceConfigProvider-based camera. init fills the entries without calling the parent's init, and
 * onInit does nothing. loadSettings runs the parent's loading and then applies per-model
 * overrides, so a model case replaces the init entry with the same key, while other models keep
 * the init entries unchanged.
 */
package app.camera.cmd.model;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.DeviceConfigProvider;
import album.device.router.ThumbnailUtil;

/**
 *  设备菜单设置接口
 */

public class DefaultMenuConfig extends DeviceConfigProvider {

    @Override
    public void onInit() {
        // 不调用父类实现

    }

    /**
     * There is no super.init call, so the parent's init adds nothing and the entries below are
     * registered directly into items.
     */
    @Override
    public void init() {
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("set&property=StreamStatus&value=ON"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("get&property=Net.WIFI_AP.SSID"));
        // The card query here reads Camera.Menu.SDInfo rather than a CardInfo property.
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.SDInfo", "Camera.Menu.SDInfo"));
        items.put(AbsApi.Media_Play_GetCameraNum.name(), new CommandSpec("get&property=Camera.Preview.*"));
        items.put(AbsApi.Config_All_Items_Value.name(), new CommandSpec("get&property=Camera.Menu.*"));
        // The value is left open after value= in this command string, as in the Wi-Fi name and
        // password commands.
        items.put(AbsApi.Basic_Device_SetDate.name(), new CommandSpec("set&property=TimeSettings&value="));
        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080P30", "720P30"}, new String[]{"1080P", "720P"}));
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime", new String[]{"1MIN", "2MIN", "3MIN"}));
        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=SoundRecord&value=", "Camera.Menu.SoundRecord"));
        items.put(AbsApi.Config_Video_Watermark.name(), new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp"));
        items.put(AbsApi.Manage_Wifi_Name.name(), new CommandSpec("set&property=Net.WIFI_AP.SSID&value="));
        items.put(AbsApi.Manage_Wifi_Password.name(), new CommandSpec("set&property=Net.WIFI_AP.CryptoKey&value=", "Camera.Menu.PWD"));
        items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net&value=reset"));
        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0&value=format"));
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));
        items.put(AbsApi.Album_Event_DeleteFile.name(), new CommandSpec("del&property="));
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Picture&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Picture&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Video&format=all"));
        items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Video&format=all"));
        // No menu property is given; index 0 holds recordoff and index 1 holds recordon.
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=", null, new String[]{"recordoff", "recordon"}));
        // The status read uses the record field of the MJPEG preview status, with Recording and
        // Standby as its values.
        items.put(AbsApi.Media_Video_GetRecordStatus.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.record", null, new String[]{"Recording", "Standby"}));
        items.put(AbsApi.Media_Snapshot_TakePhotoByLive.name(), new CommandSpec("set&property=Video&value=capture"));
        // Camera switching uses a separate setcamid command, with front and rear as its values.
        items.put(AbsApi.Media_Play_SwitchCamera.name(), new CommandSpec("setcamid&property=Camera.Preview.Source.1.Camid&value=", null, new String[]{"front", "rear"}));

        // These two removals run after all the puts, so neither UI key remains in the table built
        // here.
        ThumbnailUtil.removeCommand(items, AbsApi.UI_Into_Setting);
        ThumbnailUtil.removeCommand(items, AbsApi.UI_Into_Playback);

    }

    @Override
    public void loadSettings(Device dev) {
        super.loadSettings(dev);


        // The model is lowercased so matching ignores case; a null model would throw
        // NullPointerException.
        String name_model = dev.model.toLowerCase();
        switch (name_model) {
            // These six models send the same device values as init but show different labels, so a
            // request for 1080P30 is labelled 1296P.
            case "f970x":
            case "f970w":
            case "f986x":
            case "f990x":
            case "f990w":
            case "f980x":
                items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080P30", "720P30"}, new String[]{"1296P", "720P"}));
                break;

            // This model uses 25 fps device values, for example 1080P25, with labels that state
            // the frame rate.
            case "f986w":
                items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080P25", "720P25"}, new String[]{"1080P 25fps", "720P 25fps"}));
                break;


            // x3 renames the folder properties, Picture to Photo and Video to Normal; its event
            // listings stay as in init, and it adds two parking commands.
            case "x3":
                items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
                items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Photo&format=all"));
                items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Normal&format=all"));
                items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Normal&format=all"));
                items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s"}));
                items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "8H", "12H"}));

                break;

            default:
                break;
        }
    }
}
