/*
 * Command table for cameras using the generic profile. onInit removes seven inherited settings.
 * init adds stream, status, resolution, stamp and parking commands, plus an SD card query for
 * model Q2. Thumbnails are fetched under a /thumb path prefix, and loadSettings adds nothing
 * beyond the base class.
 */
package app.camera.cmd.model;

import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.DeviceConfigProvider;
import album.device.router.ThumbnailUtil;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

public class GenericProfile extends DeviceConfigProvider {

    @Override
    public void onInit() {
        // super.onInit is not called; only these removals run.
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_DisplayMode);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Device_ScreenSaverDuration);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_ALL_MIRROR);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Video_WideDynamic);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_PowerOff_Delay);
        ThumbnailUtil.removeCommand(items,AbsApi.Config_Motion_Detect);
    }

    @Override
    public void init() {
        super.init();
        items.put(AbsApi.Basic_Msg_MailBox.name(),	new CommandSpec("set&property=StreamStatus&value=ON"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(),	new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        // Four resolutions, each shown with its frame rate, so for example 1440P30 is labelled
        // 1440P 30fps.
        items.put(AbsApi.Config_Video_RecordResolution.name(),	new CommandSpec("set&property=Videores&value=","Camera.Menu.VideoRes",	new String[]{"1440P30","1296P30","1080P30","720P30"},new String[]{"1440P 30fps","1296P 30fps","1080P 30fps","720P 30fps"}));
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(),	new CommandSpec("get&property=Net.WIFI_AP.SSID"));
        items.put(AbsApi.DEV_GET_VERSION.name(),new CommandSpec("get&property=Camera.menu.FWVersion"));
        items.put(AbsApi.Media_Video_GetRecordStatus.name(),	new CommandSpec("get&property=Camera.Preview.MJPEG.status.*",null,new String[]{"Recording", "Standby"}));
        items.put(AbsApi.Config_Video_Watermark_Items.name(),	new CommandSpec("set&property=RecStamp&value=","Camera.Menu.RecStamp",	new String[]{"DATE","DATELOGO","OFF"},new String[]{"time","time and logo","Close"}));
        items.put(AbsApi.Config_Parking_Guard.name(),	new CommandSpec("set&property=ParkingGuard&value=","Camera.Menu.ParkingGuard"));
        items.put(AbsApi.Config_Parking_Sensor.name(),	new CommandSpec("set&property=ParkingMonitor&value=","Camera.Menu.ParkingMonitor",	new String[]{"OFF", "LEVEL0","LEVEL1", "LEVEL2"},new String[]{"Off","Low", "Middle", "High"}));
        items.put(AbsApi.Config_Parking_DurationLimit.name(),	new CommandSpec("set&property=TimelapsePowerOff&value=","Camera.Menu.TimelapsePowerOff",new String[]{"OFF","12H", "24H"}));
        // Parking frame rate runs over the Timelapse property here, the same property F666Profile
        // uses for parking mode.
        items.put(AbsApi.Config_Parking_RecFrame.name(),	new CommandSpec("set&property=Timelapse&value=","Camera.Menu.Timelapse",	new String[]{"OFF", "1fps/s", "2fps/s", "5fps/s"}));
        // This reads the inherited device field, not a parameter, so it must be set with a
        // non-null model before init runs or equalsIgnoreCase throws NullPointerException. The
        // match ignores case, so q2 also qualifies.
        if(device.model.equalsIgnoreCase("Q2")){
            items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(),new CommandSpec("get&property=Camera.Menu.CardInfo.*","Camera.Menu.CardInfo.*"));
        }
    }

    @Override
    public String getThumbnailUrl(RemoteFile remoteFile, Device device) {
        // Prefixes /thumb to the remote path for any device, so a remoteUrl of /x.jpg gives
        // /thumb/x.jpg.
        return "/thumb"+remoteFile.remoteUrl;
    }

    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);

    }
}
