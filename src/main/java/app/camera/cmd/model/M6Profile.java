/*
 * Command table for the M6 family and related models. onInit calls super.onInit before its two
 * removals. init adds base-info, record-status, stamp, parking-guard and Wi-Fi reset commands, and
 * loadSettings rewrites entries by exact model name. Thumbnail URLs come from the base class only
 * for M6A and M6S; every other model, a null device or a blank model uses the /thumb prefix.
 */
package app.camera.cmd.model;

import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.DeviceConfigProvider;
import album.device.router.ThumbnailUtil;
import app.util.TextCheckUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

public class M6Profile extends DeviceConfigProvider {

    @Override
    public void onInit() {
        super.onInit();
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_ALL_MIRROR);
    }

    @Override
    public void init() {
        super.init();
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(),	new CommandSpec("get&property=Net.WIFI_AP.SSID"));
        items.put(AbsApi.Media_Video_GetRecordStatus.name(),	new CommandSpec("get&property=Camera.Preview.MJPEG.status.*",null,new String[]{"Recording", "Standby"}));
        items.put(AbsApi.Config_Video_Watermark_Items.name(),	new CommandSpec("set&property=RecStamp&value=","Camera.Menu.RecStamp",	new String[]{"DATE","DATELOGO","OFF"},new String[]{"time","time and logo","off"}));
        items.put(AbsApi.Config_Parking_Guard.name(),	new CommandSpec("set&property=ParkingGuard&value=","Camera.Menu.ParkingGuard"));
        // One request chains two property/value pairs: it sets the network device type to AP, then
        // sends a reset.
        items.put(AbsApi.Manage_Reboot_Wifi.name(),	new CommandSpec("set&property=Net.Dev.1.Type&value=AP&property=Net&value=reset"));
    }

    @Override
    public String getThumbnailUrl(RemoteFile remoteFile, Device device) {
        String url;
        // Guards against a null device or blank model before the switch below dereferences
        // device.model.
        if(device==null||TextCheckUtils.isBlank(device.model)){
            url="/thumb"+remoteFile.remoteUrl;
        }else {
            // The match is case-sensitive, so m6a falls to the /thumb default.
            switch (device.model) {
                case "M6A":
                case "M6S":{
                    url=super.getThumbnailUrl(remoteFile,device);
                }
                break;
                default: {
                    url="/thumb"+remoteFile.remoteUrl;
                }
            }
        }
        return url;
    }

    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);
        // Parking guard is removed for every model, then re-added only in the V6 and A3 cases.
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Parking_Guard);
        // A switch on a String throws NullPointerException when device.model is null. Matching is
        // exact and case-sensitive, and an unlisted model keeps only the removal above.
        switch (device.model) {
            case "V6": {
                items.put(AbsApi.Basic_Msg_MailBox.name(),	new CommandSpec("set&property=StreamStatus&value=ON"));
                items.put(AbsApi.Basic_Msg_MailBox_2.name(),	new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
                // Values carry a frame-rate suffix that the labels drop, so 1440P30FPS is shown as
                // 1440P.
                items.put(AbsApi.Config_Video_RecordResolution.name(),	new CommandSpec("set&property=Videores&value=","Camera.Menu.VideoRes",	new String[]{"1440P30FPS","1080P30FPS","720P30FPS"},new String[]{"1440P","1080P","720P"}));
                items.put(AbsApi.Config_Parking_Guard.name(),	new CommandSpec("set&property=ParkingGuard&value=","Camera.Menu.ParkingGuard"));
            }
            break;
            case "M6A": {
                // M6A loses both watermark commands.
                ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_Watermark);
                ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_Watermark_Items);
            }
            break;
            case "A3": {
                items.put(AbsApi.Basic_Msg_MailBox.name(),	new CommandSpec("set&property=StreamStatus&value=ON"));
                items.put(AbsApi.Basic_Msg_MailBox_2.name(),	new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
                // Because A3 falls through, the M6S block replaces the duration-limit entry
                // below; the M6S resolution entry is skipped for A3.
                items.put(AbsApi.Config_Video_RecordResolution.name(),	new CommandSpec("set&property=Videores&value=","Camera.Menu.VideoRes",	new String[]{"1440P30","1080P30","720P30"}));
                items.put(AbsApi.DEV_GET_VERSION.name(),	new CommandSpec("get&property=Camera.menu.FWVersion"));
                items.put(AbsApi.Config_Parking_Guard.name(),	new CommandSpec("set&property=ParkingGuard&value=","Camera.Menu.ParkingGuard"));
                items.put(AbsApi.Config_Parking_Sensor.name(),	new CommandSpec("set&property=ParkingMonitor&value=","Camera.Menu.ParkingMonitor",	new String[]{"OFF", "LEVEL0","LEVEL1", "LEVEL2"},new String[]{"Off","Low", "Middle", "High"}));
                items.put(AbsApi.Config_Parking_DurationLimit.name(),	new CommandSpec("set&property=TimelapsePowerOff&value=","Camera.Menu.TimelapsePowerOff",new String[]{"OFF","12H", "24H"}));
            }
            // A3 continues with the M6S settings below
            case "M6S": {
                // For M6S, the value 1296P is labelled 1440P and 1080P keeps its own name.
                if(!"A3".equals(device.model)) items.put(AbsApi.Config_Video_RecordResolution.name(),	new CommandSpec("set&property=Videores&value=","Camera.Menu.VideoRes",	new String[]{"1296P","1080P"},new String[]{"1440P","1080P"}));
                items.put(AbsApi.Config_Parking_RecFrame.name(),	new CommandSpec("set&property=Timelapse&value=","Camera.Menu.Timelapse",	new String[]{"OFF", "1fps/s", "2fps/s", "5fps/s"}));
                items.put(AbsApi.Config_Parking_DurationLimit.name(),	new CommandSpec("set&property=TimelapsePowerOff&value=","Camera.Menu.TimelapsePowerOff",new String[]{"OFF","12H", "24H"}));
                // These four removals apply to both M6S and A3, after the puts above.
                ThumbnailUtil.removeCommand(items,AbsApi.Config_ANTI_FLICKER);
                ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_Exposure);
                ThumbnailUtil.removeCommand(items,AbsApi.Config_PowerOff_Delay);
                ThumbnailUtil.removeCommand(items,AbsApi.Config_Snapshot_SensorLevel);
            }
            break;
        }
    }
}
