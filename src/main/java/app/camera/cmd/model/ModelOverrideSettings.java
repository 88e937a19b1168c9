/*
 * Builds the camera command table for particular device variants on top of DeviceConfigProvider,
 * always writing the inherited items map keyed by AbsApi constant names, so a later put replaces
 * an earlier entry with the same key. onInit removes two inherited commands, and init adds status,
 * version, watermark and parking commands. loadSettings either swaps the whole table for one
 * parsed by DefaultCameraMenu when the brand matches one fixed name, or keeps the inherited load
 * and adds stream, mirror and flicker commands when the model equals H2980_2. getThumbnailUrl
 * turns a remote file path into its thumbnail path.
 */
package app.camera.cmd.model;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.DefaultCameraMenu;
import app.camera.config.vendor.DeviceConfigProvider;
import app.util.TextCheckUtils;

/**
 * 特殊机型的摄像机命令处理器
 */
public class ModelOverrideSettings extends DeviceConfigProvider {

    /**
     * Compared case-insensitively with Device.getModel() in loadSettings; a null model simply
     * fails the match.
     */
    public static final String H2980_2 = "H2980II";

    @Override
    public void onInit() {
        // Runs the parent first so the two removals below act on whatever it has already placed in
        // items.
        super.onInit();
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_ALL_MIRROR);
    }

    @Override
    public void init() {
        super.init();

        // Entries put here replace any the parent init registered under the same AbsApi name.
        items.put(AbsApi.Basic_Msg_MailBox.name(),
                new CommandSpec("set&property=StreamStatus&value=ON"));
        // 默认, 获取设备状态
        items.put(AbsApi.Basic_Msg_MailBox_2.name(),
                new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));

        items.put(AbsApi.Basic_Device_GetBaseinfo.name(),
                new CommandSpec("get&property=Net.WIFI_AP.SSID"));
        items.put(AbsApi.DEV_GET_VERSION.name(),
                new CommandSpec("get&property=Camera.menu.FWVersion"));

        // 档记录状态
        items.put(AbsApi.Media_Video_GetRecordStatus.name(),
                new CommandSpec("get&property=Camera.Preview.MJPEG.status.*", null,
                        new String[]{"Recording", "Standby"}));

        // 时间戳水印
        items.put(AbsApi.Config_Video_Watermark_Items.name(),
                new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp",
                        new String[]{"DATE", "DATELOGO", "OFF"}));

        // Built with no option array, unlike the watermark and duration entries around it.
        items.put(AbsApi.Config_Parking_Guard.name(),
                new CommandSpec("set&property=ParkingGuard&value=", "Camera.Menu.ParkingGuard"));
        items.put(AbsApi.Config_Parking_DurationLimit.name(),
                new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff",
                        new String[]{"OFF", "12H", "24H", "48H"}));
    }

    @Override
    public String getThumbnailUrl(RemoteFile remoteFile, Device device) {
        // String.replace swaps every occurrence: /SD/Normal/a.mp4 becomes /thumb/Normal/a.mp4,
        // while a path without /SD/, such as /Normal/a.mp4, is prefixed to give
        // /thumb/Normal/a.mp4.
        if (remoteFile.remoteUrl.contains("/SD/")) {
            return remoteFile.remoteUrl.replace("/SD/", "/thumb/");
        }
        return "/thumb" + remoteFile.remoteUrl;
    }

    /**
     * 指定品牌的设备从其菜单文件中解析设置项, 其余按机型补充命令
     *
     * @param device
     */
    @Override
    public void loadSettings(final Device device) {
        final String brand = device.getBrand();
        // The blank check comes first so equalsIgnoreCase is never reached with a null brand; for
        // a match, this.items is re-pointed to the parsed menu's map rather than merged with the
        // current one.
        if (!TextCheckUtils.isBlank(brand) && brand.equalsIgnoreCase("HUIYING")) {

            DefaultCameraMenu deviceSetting = new DefaultCameraMenu();
            deviceSetting.loadSettings(device);
            this.items = deviceSetting.getItems();
        } else {
            super.loadSettings(device);
            //H2980
            if (H2980_2.equalsIgnoreCase(device.getModel())) {
                // Only the H2980_2 model gets these, and they are put after super.loadSettings so
                // they override anything it left under the same keys.
                items.put(AbsApi.Basic_Msg_MailBox.name(),
                        new CommandSpec("set&property=StreamStatus&value=ON"));
                // 默认, 获取设备状态
                items.put(AbsApi.Basic_Msg_MailBox_2.name(),
                        new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));

                items.put(AbsApi.Config_Video_ALL_MIRROR.name(),
                        new CommandSpec("set&property=MirrorFlip&value=", "Camera.Menu.MirrorFlip"));

                items.put(AbsApi.Config_ANTI_FLICKER.name(),
                        new CommandSpec("set&property=Flicker&value=", "Camera.Menu.Flicker",
                                new String[]{"50HZ", "60HZ"}));

            }

        }
    }
}
