/*
 * Builds the command table for one camera family: items maps each AbsApi name to a CommandSpec
 * made from a request string, a Camera.Menu property name and, for menu settings, the allowed
 * values with optional display titles. init lays this family's entries over the superclass table,
 * applyOuliCode then rewrites entries from single characters of the hidden version code in
 * CameraDetector.ouliCode, and onInit strips two commands last. withDevice picks a brand-specific
 * CameraSettings subclass for a device, falling back to a new instance of this class.
 * addBaseCommands is a second path that re-adds the three mailbox commands and reruns the
 * hidden-code pass.
 */
package app.camera.config.vendor;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import album.device.router.CameraDetector;
import album.device.router.ThumbnailUtil;
import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import app.camera.cmd.model.DefaultMenuConfig;
import app.camera.cmd.model.GenericProfile;
import app.camera.cmd.model.M6Profile;
import app.camera.cmd.model.ModelOverrideSettings;
import app.threads.Logger;
import app.util.TextCheckUtils;

/**
 * 产品配置
 */
public class DeviceConfigProvider extends CameraSettings {
    /**
     * Runs the superclass hook, then drops the wide-dynamic and screen-saver-duration commands
     * from items. init calls it as its last step, so these two stay removed even if an earlier
     * step put them back.
     */
    @Override
    public void onInit() {
        super.onInit();
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_WideDynamic);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Device_ScreenSaverDuration);
    }

    /**
     * The order of steps matters. super.init fills the base table, and the puts below override or
     * add this family's entries. applyOuliCode must come after them, or these defaults would
     * overwrite its hidden-code choices. onInit removes entries last.
     */
    @Override
    public void init() {
        super.init();
        // The three mailbox entries are plain requests with no property key or value list: start
        // the preview stream, query the MJPEG preview status, and send a heartbeat.
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("set&property=StreamStatus&value=ON"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        items.put(AbsApi.Basic_Msg_MailBox_3.name(), new CommandSpec("set&property=Heartbeat"));
        items.put(AbsApi.DEV_GET_VERSION.name(), new CommandSpec("get&property=Camera.menu.FWVersion"));
        // Values and titles are parallel arrays matched by index, so the value LEVEL2 at index 1
        // is shown as Middle. This default, like the parking and clip-length entries below, stays
        // only if applyOuliCode does not replace it, for example when the hidden code is blank.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"LEVEL4", "LEVEL2", "LEVEL0", "OFF"}, new String[]{"High", "Middle", "Low", "OFF"}));
        // Entries without a titles array, such as 1MIN/2MIN/3MIN, pass no separate display text.
        // Character 9 of the hidden code may replace this list.
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime", new String[]{"1MIN", "2MIN", "3MIN"}));
        items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s"}));
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H"}));
        // Front lists use the dir verb and rear lists the reardir verb, over the same Event,
        // Normal, Photo and Parking categories.
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Normal&format=all"));
        items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Normal&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Photo&format=all"));
        items.put(AbsApi.Album_Park_FileList.name(), new CommandSpec("dir&property=Parking&format=all"));
        items.put(AbsApi.Album_Park_Rear_FileList.name(), new CommandSpec("reardir&property=Parking&format=all"));
        // Format and factory reset carry their value inside the request string, so no value list
        // follows.
        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0&value=format"));
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));
        applyOuliCode();
        onInit();
    }

    /**
     * Only the brand decides the subclass; the model is checked only for being non-blank. A blank
     * model or brand, or a brand matching none of the four case-sensitive labels, returns a new
     * DeviceConfigProvider. For example, brand "HP" with model "X1" gives a DefaultMenuConfig,
     * while "hp" falls back.
     */
    @Override
    public CameraSettings withDevice(Device device) {
        CameraSettings settings = new DeviceConfigProvider();
        if (!TextCheckUtils.isBlank(device.model) && !TextCheckUtils.isBlank(device.brand)) {
            switch (device.brand) {
                case "pasens": {
                    settings = new M6Profile();
                    break;
                }
                case "WJC": {
                    settings = new ModelOverrideSettings();
                    break;
                }
                case "HP": {
                    settings = new DefaultMenuConfig();
                    break;
                }
                case "PEZTIO": {
                    settings = new GenericProfile();
                    break;
                }
            }
        }
        return settings;
    }

    /**
     * Delegates unchanged to CameraSettings.loadSettings.
     */
    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);
    }

    /**
     * Re-puts the three mailbox entries over whatever super.addBaseCommands wrote, then reruns the
     * hidden-code pass. Unlike init, it does not call onInit, so the wide-dynamic and screen-saver
     * removals are not repeated on this path.
     */
    @Override
    public void addBaseCommands() {
        super.addBaseCommands();
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("set&property=StreamStatus&value=ON"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        items.put(AbsApi.Basic_Msg_MailBox_3.name(), new CommandSpec("set&property=Heartbeat"));
        applyOuliCode();
    }

    /**
     * 按版本码中的隐藏配置调整命令表
     */
    public void applyOuliCode() {
        // The code comes from a static field of CameraDetector, so every instance reads the same
        // value. It has to be set before init or addBaseCommands runs to have any effect.
        String ouliCode = CameraDetector.ouliCode;
        Logger.w(simpleName, " norvo ver code:" + ouliCode);
        // With a blank code, nothing below runs and every entry set earlier is kept. A non-blank
        // code must be at least 10 characters long, because substring(2,4) and charAt up to index
        // 9 are read without a check, and a shorter string throws StringIndexOutOfBoundsException.
        // Only index 25 is guarded by a length test.
        if (!TextCheckUtils.isBlank(ouliCode)) {
            Logger.w(simpleName, "use norvo's ver code.");
            // Characters 2 and 3 together select the resolution list. For example, a code starting
            // "AB05" yields "05" and the list 1296P@30, 720P@30.
            String codeCameraHard = ouliCode.substring(2, 4);
            // These starting values are the fallback: a pair that matches no case, such as "06",
            // keeps 1080P@30 and 720P@30.
            String[] videoResolutions = {"1080P@30", "720P@30"};
            String[] videoResolutionTitles = {"1080P@30", "720P@30"};
            switch (codeCameraHard) {
                case "00":
                    videoResolutions = new String[]{"1080P@30", "720P@30"};
                    videoResolutionTitles = new String[]{"1080P@30", "720P@30"};
                    break;
                case "01":
                    videoResolutions = new String[]{"1080P@30", "1080P@25", "720P@30", "720P@25"};
                    videoResolutionTitles = new String[]{"1080P@30", "1080P@25", "720P@30", "720P@25"};
                    break;
                case "02":
                    videoResolutions = new String[]{"1296P@30", "1080P@30", "720P@30"};
                    videoResolutionTitles = new String[]{"1296P@30", "1080P@30", "720P@30"};
                    break;
                case "03":
                    videoResolutions = new String[]{"1080P@30", "720P@30", "1080P@27.5", "720P@27.5"};
                    videoResolutionTitles = new String[]{"1080P@30", "720P@30", "1080P@27.5", "720P@27.5"};
                    break;
                case "04":
                    videoResolutions = new String[]{"1080P@30", "720P@29.1"};
                    videoResolutionTitles = new String[]{"1080P", "720P",};
                    break;
                case "05":
                    videoResolutions = new String[]{"1296P@30", "720P@30"};
                    videoResolutionTitles = new String[]{"1296P", "720P",};
                    break;
                case "09":
                // "13" falls through to "09" and gets the same three 2160P, 1440P and 1080P
                // entries.
                case "13":
                    videoResolutions = new String[]{"2160P30fps", "1440P30fps", "1080P30fps"};
                    videoResolutionTitles = new String[]{"2160P", "1440P", "1080P"};
                    break;
                case "14":
                    videoResolutions = new String[]{"1600P30fps", "1080P30fps", "720P30fps"};
                    videoResolutionTitles = new String[]{"1600P", "1080P", "720P"};
                    break;
                case "15":
                    videoResolutions = new String[]{"2160P30FPS", "1440P30FPS", "1080P30FPS", "2160P25FPS", "1440P25FPS", "1080P25FPS"};
                    videoResolutionTitles = new String[]{"2160P 30fps", "1440P 30fps", "1080P 30fps", "2160P 25fps", "1440P 25fps", "1080P 25fps"};
                    break;
                case "16":
                    videoResolutions = new String[]{"1600P30FPS", "1440P30FPS", "1080P30FPS", "720P30FPS"};
                    videoResolutionTitles = new String[]{"1600P", "1440P", "1080P", "720P"};
                    break;
                case "17":
                    videoResolutions = new String[]{"1440P30FPS", "1080P30FPS", "720P30FPS"};
                    videoResolutionTitles = new String[]{"1440P", "1080P", "720P"};
                    break;
                case "18":
                    videoResolutions = new String[]{"1296P", "1080P"};
                    videoResolutionTitles = new String[]{"1296P", "1080P"};
                    break;
                case "19":
                    videoResolutions = new String[]{"2160P30fps", "1600P30fps", "1440P30fps", "1080P30fps"};
                    videoResolutionTitles = new String[]{"2160P", "1600P", "1440P", "1080P"};
                    break;
                case "20":
                    videoResolutions = new String[]{"1080P", "720P"};
                    videoResolutionTitles = new String[]{"1080P", "720P"};
                    break;
                case "21":
                    videoResolutions = new String[]{"2160P25fps", "1440P25fps", "1080P25fps"};
                    videoResolutionTitles = new String[]{"2160P 25fps", "1440P 25fps", "1080P 25fps"};
                    break;
                case "22":
                    videoResolutions = new String[]{"1944P30FPS", "1600P30FPS", "1440P30FPS"};
                    videoResolutionTitles = new String[]{"1944P", "1600P", "1440P"};
                    break;
                case "23":
                    videoResolutions = new String[]{"1440P30FPS", "1080P60FPS", "1080P30FPS"};
                    videoResolutionTitles = new String[]{"1440P 30fps", "1080P 60fps", "1080P 30fps"};
                    break;
                case "24":
                    videoResolutions = new String[]{"1080P25", "720P25"};
                    videoResolutionTitles = new String[]{"1080P", "720P"};
                    break;
                case "25":
                    videoResolutions = new String[]{"1440P30FPS", "1080P30FPS"};
                    videoResolutionTitles = new String[]{"1440P", "1080P"};
                    break;
                case "26":
                    videoResolutions = new String[]{"1440P30fps", "1080P30fps"};
                    // The titles do not repeat the values here: 1440P30fps is shown as 2.5K+1080P
                    // and 1080P30fps as 1080P+1080P.
                    videoResolutionTitles = new String[]{"2.5K+1080P", "1080P+1080P"};
                    break;

            }
            // For any non-blank code, the resolution entry is rewritten, even on the fallback
            // path, which replaces whatever resolution spec the superclass put there.
            items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", videoResolutions, videoResolutionTitles));

            // Character 4 controls parking time-lapse. Any character other than 0 to 4 leaves both
            // parking entries as they already are, which after init means the defaults set there.
            char codeTimeLapse = ouliCode.charAt(4);
            switch (codeTimeLapse) {
                case '0'://不显示停车延时录影及其时长限制
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Parking_RecFrame);
                    // In papago app mode, the duration limit is kept even though the time-lapse
                    // frame-rate entry is removed.
                    if (AppMode.papago != DalterexSDK.appMode) {
                        ThumbnailUtil.removeCommand(items, AbsApi.Config_Parking_DurationLimit);
                    }
                    break;
                // Cases 1 to 4 re-add both entries, which also undoes a removal made by an earlier
                // run of this method. They differ only in list contents and order: case 2 puts OFF
                // first, case 3 puts it last and offers 8H instead of 24H, and case 4 adds 48H.
                case '1':
                    items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s"}));
                    items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H"}));
                    break;
                case '2':
                    items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"OFF", "1fps/s", "2fps/s", "5fps/s"}));
                    items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H"}));
                    break;
                case '3':
                    items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"1fps/s", "2fps/s", "5fps/s", "OFF"}));
                    items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "8H", "12H"}));
                    break;
                case '4':
                    items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", new String[]{"OFF", "1fps/s"}));
                    items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=", "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12H", "24H", "48H"}));
                    break;
            }

            // Character 7 picks one of two watermark entries that share the RecStamp property.
            // Case 1 keeps the ON/OFF switch and drops the item list, while cases 0, 2, 3 and 5
            // keep an item list and drop the switch. Any other character, including 4, changes
            // neither entry. Characters 5 and 6 are not read at all.
            char codeDateWM = ouliCode.charAt(7);
            switch (codeDateWM) {
                case '0':
                    items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp", new String[]{"DATE", "DATELOGO", "OFF"}));
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_Watermark);
                    break;
                case '1':
                    items.put(AbsApi.Config_Video_Watermark.name(), new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp", new String[]{"ON", "OFF"}));
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_Watermark_Items);
                    break;
                case '2':
                    items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp", new String[]{"DATE", "OFF"}));
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_Watermark);
                    break;
                case '3':
                    items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp", new String[]{"DATELOGO", "DATELOGOSPEED"}));
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_Watermark);
                    break;
                case '5':
                    items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=RecStamp&value=", "Camera.Menu.RecStamp", new String[]{"OFF", "LOGO", "DATE", "DATELOGO"}));
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_Watermark);
                    break;
            }
            // Character 8 controls the parking guard and the G-sensor level. The parking guard
            // spec has only a request and a property key, with no value list. No case here removes
            // the parking monitor entry, so one added earlier stays in place.
            char codeClose = ouliCode.charAt(8);
            switch (codeClose) {
                case '0'://不显示停车守卫和重力
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Parking_Guard);
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Snapshot_SensorLevel);
                    break;
                case '1': {
                    items.put(AbsApi.Config_Parking_Guard.name(), new CommandSpec("set&property=ParkingGuard&value=", "Camera.Menu.ParkingGuard"));
                    items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"LEVEL4", "LEVEL2", "LEVEL0", "OFF"}, new String[]{"High", "Middle", "Low", "OFF"}));
                    break;
                }
                case '2': {
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Parking_Guard);
                    items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"LEVEL4", "LEVEL2", "LEVEL0", "OFF"}, new String[]{"High", "Middle", "Low", "OFF"}));
                    break;
                }
                //显示停车监控、显示重力、关闭停车守卫
                case '3': {
                    ThumbnailUtil.removeCommand(items, AbsApi.Config_Parking_Guard);
                    // Only case 3 adds parking monitor. Its values LEVEL2, LEVEL1 and LEVEL0 map
                    // to High, Middle and Low by index, and its last title is Off, while the
                    // G-sensor title is OFF.
                    items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=ParkingMonitor&value=", "Camera.Menu.ParkingMonitor", new String[]{"LEVEL2", "LEVEL1", "LEVEL0", "OFF"}, new String[]{"High", "Middle", "Low", "Off"}));
                    items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"LEVEL4", "LEVEL2", "LEVEL0", "OFF"}, new String[]{"High", "Middle", "Low", "OFF"}));
                    break;
                }
            }

            // Character 9 sets the clip-length list. Its value is logged before the switch, so the
            // branch taken can be read from the log.
            char codeVideoDuration = ouliCode.charAt(9);
            Logger.w(simpleName, "set file duration hide code:" + codeVideoDuration);
            switch (codeVideoDuration) {
                case '0': {//30s 1m 3m
                    items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime", new String[]{"30S", "1MIN", "3MIN"}));
                    break;
                }
                case '1': {//1m 2m 3m
                    items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime", new String[]{"1MIN", "2MIN", "3MIN"}));
                    break;
                }
                case '2': {//1m 3m 5m
                    items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=VideoClipTime&value=", "Camera.Menu.VideoClipTime", new String[]{"1MIN", "3MIN", "5MIN"}));
                    break;
                }
                case '3': {//关闭
                    // Case 3 keeps the FileDuration key but swaps in a spec built from an empty
                    // request with no property key or value list, instead of removing the key as
                    // other sections do.
                    items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec(""));
                    break;
                }
            }


            // Index 25 is optional: codes shorter than 26 characters skip this check and leave the
            // flag alone.
            if (ouliCode.length() >= 26) {
                // The char is widened to an int, so the test against '1' compares character codes.
                int codeMicOpenRed = ouliCode.charAt(25);
                if (codeMicOpenRed == '1') {
                    // This only ever clears the flag. Any other character at index 25 leaves
                    // device.capacity.isNeedStopRecWhenMicSwitch at whatever value it already had.
                    device.capacity.isNeedStopRecWhenMicSwitch = false;
                }
            }


        }
    }
}
