/*
 * Builds the command table for one family of dash cameras by mapping AbsApi key names to
 * CommandSpec request strings on top of the CameraSettings defaults. init adds a shared set of
 * menu, storage and album-listing commands, and onInit withdraws two keys after the parent's
 * setup. loadSettings then adapts the table to the connected Device in a fixed order: first the
 * parent settings, then entries parsed from the device's cammenu.xml for one sp value, then
 * per-model overrides. Because of that order, a model case wins over any parsed entry with the
 * same key. getThumbnailUrl derives thumbnail paths from remote file paths.
 */
package app.camera.cmd.model;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.CameraMenuSettings;
import app.camera.menu.parser.MenuFileParser;
import album.device.router.ThumbnailUtil;
import app.util.TextCheckUtils;

import java.util.Map;

/**
 * 通过 cammenu.xml 获取菜单项的设备菜单设置接口
 */
public class CamMenuConfig extends CameraSettings {

    /**
     * The parent setup runs first so that the two removals below act on whatever entries it
     * registered; removing first would leave anything the parent adds afterwards in place.
     */
    @Override
    public void onInit() {
        super.onInit();


        ThumbnailUtil.removeCommand(items, AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_WideDynamic);
    }


    /**
     * Entries are put after super.init, so any key the parent already registered is replaced by
     * the spec given here.
     */
    @Override
    public void init() {
        super.init();
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("set&property=StreamStatus&value=ON"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("get&property=Net.WIFI_AP.SSID"));
        // Only one device value, 1080P30, is offered for resolution, and no label array is passed.
        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080P30"}));
        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=RecordWithAudio&value=", "Camera.Menu.RecordWithAudio"));
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime"
                , new String[]{"1MIN", "3MIN", "5MIN"}));
        // The value and label arrays are parallel, so position 2 pairs the device value LEVEL1
        // with the label MIDDLE; the parking and speaker entries below use the same four-step
        // scale.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor"
                , new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse"
                , new String[]{"OFF", "10MIN", "12H", "24H", "48H"}));
        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=ParkingMonitor&value=", "Camera.Menu.ParkingMonitor"
                , new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=VoiceSwitch&value=", "Camera.Menu.VoiceSwitch"
                , new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
        // Battery protection has no OFF choice, and its labels carry voltages: LEVEL0 pairs with
        // LOW(11.8V) and LEVEL2 with HIGH(12.2V).
        items.put(AbsApi.Config_Volgate_level_items.name(), new CommandSpec("set&property=BatProtect&value=", "Camera.Menu.BatProtect"
                , new String[]{"LEVEL0", "LEVEL1", "LEVEL2"}, new String[]{"LOW(11.8V)", "MIDDLE(12.0V)", "HIGH(12.2V)"}));

        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.CardInfo.*", "Camera.Menu.CardInfo"));
        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0"));
        // One request carries two property/value pairs, setting the network device type to AP and
        // then resetting the network.
        items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net.Dev.1.Type&value=AP&property=Net&value=reset"));

        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Normal&format=all"));
        // Rear-camera listings use the reardir command with the same folder properties as the
        // front listings above.
        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Normal&format=all"));

    }

    /**
     * The remote path is prefixed directly, so a remoteUrl of /SD/Normal/a.mp4 yields
     * /thumb/SD/Normal/a.mp4; the Device argument is not used.
     */
    @Override
    public String getThumbnailUrl(RemoteFile file, Device dev) {
        return "/thumb" + file.remoteUrl;
    }

    @Override
    public void loadSettings(Device dev) {
        super.loadSettings(dev);
        // 该方案商的菜单项需从设备的 cammenu.xml 中解析


        String sp = dev.sp;
        // Parsing is skipped when TextCheckUtils reports sp empty, and the sp match ignores case.
        if (!TextCheckUtils.isEmpty(sp)) {
            if (sp.equalsIgnoreCase("HUIYING")) {
                MenuFileParser parser = new MenuFileParser();
                // The menu URL is built from the device's IP string; putAll lets parsed specs
                // replace same-key entries from init.
                Map<String, CommandSpec> commandSpecs = parser.parseMenu(String.format("http://%s/cammenu.xml", dev.ipAddrStr), dev);
                items.putAll(commandSpecs);
            }
        }


        // Lowercasing lets F100 and f100 match the same case; a null model would throw
        // NullPointerException here.
        String name_model = dev.model.toLowerCase();
        switch (name_model) {
            case "f100":
                CameraMenuSettings menuSettings = new CameraMenuSettings();
                menuSettings.loadSettings(dev);
                // For f100 every entry built so far, parsed ones included, is dropped, and the
                // table becomes the CameraMenuSettings items.
                items.clear();
                items = menuSettings.getItems();

                break;

            case "dy831":
            case "dy837":
                // On these two models Timelapse becomes a frame-rate setting under
                // Config_Parking_RecFrame, and the parking duration moves to the TimelapseTime
                // property.
                items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080P30fps", "720P30fps"}, new String[]{"1080P", "720P"}));
                items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"OFF", "1SEC", "2SEC", "4SEC"}, new String[]{"OFF", "1fps/s", "2fps/s", "4fps/s"}));
                items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapseTime&value=", "Camera.Menu.TimelapseTime", new String[]{"2H", "8H", "12H", "24H"}));
                items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"OFF", "LOW", "MID", "HIGH"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
                items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=PowerOnGSensor&value=", "Camera.Menu.PowerOnGSensor", new String[]{"OFF", "LOW", "MID", "HIGH"}, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
                items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=SoundRecord&value=", "Camera.Menu.SoundRecord"));
                items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=VoiceSwitch&value=", "Camera.Menu.VoiceSwitch", new String[]{"OFF", "LOW", "MID", "HIGH"}, new String[]{"Off", "Low", "Middle", "High"}));
                items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=DateLogoStamp&value=", "Camera.Menu.DateLogoStamp", new String[]{"DATE", "OFF"}));
                // Unlike init, the format command here carries value=format.
                items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0&value=format"));
                items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));
                // These removals run after the puts above, so the final table for these models
                // lacks both keys.
                ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_ALL_MIRROR);
                ThumbnailUtil.removeCommand(items, AbsApi.Config_Volgate_level_items);
                break;

            default:
                break;
        }
    }
}
