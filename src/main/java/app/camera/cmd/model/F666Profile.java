/*
 * Builds the command table for F666-family dash cameras on top of DeviceConfigProvider. onInit
 * strips a fixed set of settings from the inherited items map. init adds menu commands and
 * album-listing commands, and loadSettings adjusts entries by device model and firmware version.
 * All three hooks share the items map, keyed by AbsApi constant names, so a later put under the
 * same name replaces an earlier one and removeCommand drops it. loadSettings ends by reconciling
 * the parking-mode entry with the recording-frame setting.
 */
package app.camera.cmd.model;

import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.DeviceConfigProvider;
import album.device.router.ThumbnailUtil;
import app.util.StringUtils;
import app.util.TextCheckUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

public class F666Profile extends DeviceConfigProvider {
    /**
     * Version threshold passed to StringUtils.compareVersion in loadSettings.
     */
    public static final String F666_NEW_VER="F666_V1.00.18";

    @Override
    public void onInit() {
        // super.onInit is not called, so these eight removals are the only work this hook does.
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_DisplayMode);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_WideDynamic);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_ALL_MIRROR);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Motion_Detect);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_UNIT_SPEED);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Snapshot_ImageSize);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_PowerOff_Delay);
    }

    @Override
    public void init() {
        // super.init runs first, so any entry it puts under the same name is replaced by the puts
        // below.
        super.init();
        items.put(AbsApi.Config_ANTI_FLICKER.name(),new CommandSpec("set&property=Flicker&value=","Camera.Menu.Flicker",new String[]{"50HZ","60HZ"}));
        // Eleven volume steps, 0 through 10.
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(),new CommandSpec("set&property=Volume&value=","Camera.Menu.Volume",new String[]{"0","1","2","3","4","5","6","7","8","9","10"}));
        // Values and labels pair by position: LEVEL0 goes with High and OFF with OFF.
        // ParkingMonitor below runs the other way, with LEVEL0 paired to Low.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(),new CommandSpec("set&property=GSensor&value=","Camera.Menu.GSensor",new String[]{"LEVEL0","LEVEL2","LEVEL4","OFF"},new String[]{"High","Middle","Low","OFF"}));
        items.put(AbsApi.Config_Rear_Mirror.name(),new CommandSpec("set&property=MirrorFlip&value=","Camera.Menu.MirrorFlip",new String[]{"OFF","ON"}));
        items.put(AbsApi.Config_HeadLight_Alert.name(),new CommandSpec("set&property=HeadlightAlert&value=","Camera.Menu.HeadlightAlert",new String[]{"OFF","ON"}));
        items.put(AbsApi.Config_Driving_Fatigue.name(),new CommandSpec("set&property=DriverAlert&value=","Camera.Menu.DriverAlert",new String[]{"OFF","1H","2H"}));
        items.put(AbsApi.Config_Format_Alert.name(),new CommandSpec("set&property=FormatCardOnTime&value=","Camera.Menu.FormatCardOnTime",new String[]{"OFF","ON"}));
        items.put(AbsApi.Config_Device_ScreenSaverDuration.name(),new CommandSpec("set&property=LCDPower&value=","Camera.Menu.LCDPower",new String[]{"OFF","30SEC","1MIN","2MIN"}));
        items.put(AbsApi.Config_Parking_Sensor.name(),new CommandSpec("set&property=ParkingMonitor&value=","Camera.Menu.ParkingMonitor",new String[]{"OFF","LEVEL0","LEVEL1","LEVEL2"},new String[]{"OFF","Low","Middle","High"}));
        // Parking mode drives the Timelapse property here, and loadSettings checks for that
        // property name to decide whether Config_Parking_RecFrame stays.
        items.put(AbsApi.Config_Parking_Mode.name(),new CommandSpec("set&property=Timelapse&value=","Camera.Menu.Timelapse",new String[]{"OFF", "30fps/s", "1fps/s"},new String[]{"OFF","NORMREC","LAPSEREC"}));
        items.put(AbsApi.Config_Parking_DurationLimit.name(),new CommandSpec("set&property=TimelapsePowerOff&value=","Camera.Menu.TimelapsePowerOff",new String[]{"1H", "6H", "24H", "48H"}));

        // Album listings for Event, Normal and Photo, all with format=all; the Rear_ keys use the
        // reardir command and the others use dir.
        items.put(AbsApi.Album_Event_FileList.name(),new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Event_Rear_FileList.name(),new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(),new CommandSpec("dir&property=Normal&format=all"));
        items.put(AbsApi.Album_Video_Rear_FileList.name(),new CommandSpec("reardir&property=Normal&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(),new CommandSpec("dir&property=Photo&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(),new CommandSpec("reardir&property=Photo&format=all"));

        // Called last, after every entry above is already in items.
        applyOuliCode();

    }

    @Override
    public String getThumbnailUrl(RemoteFile remoteFile, Device device) {
        return super.getThumbnailUrl(remoteFile, device);
    }

    @Override
    public void loadSettings(Device device) {
        // Base settings load first, and the model-specific entries below then replace or add to
        // them.
        super.loadSettings(device);
        if(!TextCheckUtils.isBlank(device.model)){
            // The model is matched case-insensitively by lower-casing it. A blank model skips
            // every per-model change, but the parking check at the end still runs.
            switch (device.model.toLowerCase()){
                case "f666":
                case "p200pro":{
                    // f666 and p200pro share this block, but only f666 gets the two-option
                    // resolution entry, where for example 1296P is shown as 1296P+720P.
                    if(device.model.equalsIgnoreCase("f666")){
                        items.put(AbsApi.Config_Video_RecordResolution.name(),new CommandSpec("set&property=Videores&value=","Camera.Menu.VideoRes",new String[]{"1296P", "1080P"},new String[]{"1296P+720P","1080P+720P"}));
                    }
                    // The same LCDPower entry init already put, written again for these two
                    // models.
                    items.put(AbsApi.Config_Device_ScreenSaverDuration.name(),new CommandSpec("set&property=LCDPower&value=","Camera.Menu.LCDPower",new String[]{"OFF", "30SEC","1MIN", "2MIN"}));
                    // A blank version skips the comparison and leaves the current parking entry in
                    // place.
                    String version=device.version;
                    // firmware older than F666_NEW_VER uses the MonitorMode property for parking mode
                    if(TextCheckUtils.isNotBlank(version)&&StringUtils.compareVersion(version,F666_NEW_VER)==-1){
                        items.put(AbsApi.Config_Parking_Mode.name(),new CommandSpec("set&property=MonitorMode&value=","Camera.Menu.MonitorMode",new String[]{"OFF","WAKEUP","TIMELAPSE"},new String[]{"OFF","WAKEUP","TIMELAPSE"}));
                    }
                    // Thirteen exposure steps map EV0..EV12 onto -2.0..+2.0, with EV6 shown as
                    // +0.0.
                    items.put(AbsApi.Config_Video_Exposure.name(),new CommandSpec("set&property=Exposure&value=","Camera.Menu.EV",new String[]{"EV0","EV1","EV2","EV3","EV4","EV5","EV6","EV7","EV8","EV9","EV10","EV11","EV12"},new String[]{"-2.0","-1.6","-1.3","-1.0","-0.6","-0.3","+0.0","+0.3","+0.6","+1.0","+1.3","+1.6","+2.0"}));
                    items.put(AbsApi.Basic_Msg_MailBox_3.name(),new CommandSpec(""));
                }
                break;
                case "s60":
                case "cvr106":{
                    // s60 and cvr106 gain only the SD card info query.
                    items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(),new CommandSpec("get&property=Camera.Menu.CardInfo.*","Camera.Menu.CardInfo.*"));
                }
                break;
                case "p100pro":{
                    // p100pro gets its own two-choice resolution, 1080P30 or 720P30, each labelled
                    // with its frame rate.
                    items.put(AbsApi.Config_Video_RecordResolution.name(),new CommandSpec("set&property=Videores&value=","Camera.Menu.VideoRes",new String[]{"1080P30","720P30"},new String[]{"1080P 30fps","720P 30fps"}));
                }
                break;
            }
        }
        // Reads the parking-mode entry as it stands after the switch. For an f666 or p200pro below
        // F666_NEW_VER it names Camera.Menu.MonitorMode, so RecFrame is not removed here. When it
        // names Camera.Menu.Timelapse, RecFrame is removed, and a missing entry leaves items
        // unchanged.
        CommandSpec spec=items.get(AbsApi.Config_Parking_Mode.name());
        if(spec!=null&&"Camera.Menu.Timelapse".equalsIgnoreCase(spec.propertyName)){
            ThumbnailUtil.removeCommand(items,AbsApi.Config_Parking_RecFrame);
        }
    }
}
