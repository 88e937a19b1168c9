/*
 * Builds the table that maps each AbsApi command name to a CommandSpec holding query text such as
 * "set&property=X&value=", the menu property the command reads, and its allowed values with
 * display labels. Two static factories pick a vendor subclass, one from the app mode and one from
 * the device's sp string. loadSettings resets the table and first tries to download and parse the
 * camera's cammenu.xml. Each <menu> element becomes a CommandSpec routed by its id, and
 * unrecognised titled menus go to the shared setting table's pending items. If too few commands
 * come back, the hard-coded defaults in init are used instead, and addBaseCommands adds the fixed
 * query, album and control commands on both paths.
 */
package app.camera.cmd;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.model.CameraCommandsV1;
import app.camera.cmd.model.CameraCommandsV2;
import app.camera.cmd.model.DefaultMenuConfig;
import app.camera.cmd.model.F666Profile;
import app.camera.cmd.model.GenericProfile;
import app.camera.cmd.model.HaloCmdMap;
import app.camera.cmd.model.BasicCmdMap;
import app.camera.cmd.model.CamMenuConfig;
import app.camera.cmd.model.LoopingMenuConfig;
import app.camera.cmd.model.M6Profile;
import app.camera.cmd.model.MinimalProfile;
import app.camera.cmd.model.ModelOverrideSettings;
import app.camera.cmd.model.PressureTempSettings;
import app.camera.cmd.model.RecordProfile;
import app.camera.cmd.model.ResolutionMenuConfig;
import app.camera.cmd.model.SpeechCmdMap;
import app.camera.cmd.model.CompactCmdMap;
import app.camera.config.vendor.AiMenuSettings;
import app.camera.config.vendor.CameraMenuSettings;
import app.camera.config.vendor.CdvCameraMenu;
import app.camera.config.vendor.DefaultCameraMenu;
import app.camera.config.vendor.DeviceConfigProvider;
import app.camera.config.vendor.ExtendedSettingsProfile;
import app.camera.config.vendor.GenericSettingsProfile;
import app.camera.config.vendor.LegacyMt28SettingsProfile;
import app.camera.config.vendor.LimitedSettingsProfile;
import app.camera.config.vendor.ModelVariantMenu;
import app.camera.config.vendor.PassThroughSettingsProfile;
import app.camera.detect.AbstractItemTable;
import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import album.device.router.CameraDetector;
import album.device.router.ThumbnailUtil;
import app.util.TextCheckUtils;
import app.threads.FileUtils;
import app.threads.Logger;
import app.net.model.XmlRspMsg;
import app.net.response.xml.XmlRawResponseHandler;
import http.download.HttpDownloader;
import app.nvt.device.NvtUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses replace or extend the default command table by overriding init, onInit,
 * addBaseCommands, getMenuUrl or withDevice; the inherited items map is keyed by AbsApi enum
 * names.
 */
public class CameraSettings extends AbstractItemTable {
    /**
     * Set by loadSettings before any table is built, because init and isXmlMenuEnabled read its sp
     * field to choose vendor-specific variants.
     */
    public Device device;
    /**
     * Created lazily on the first menu download and reused for later downloads on the same
     * instance.
     */
    public XmlRawResponseHandler menuParser;

    /**
     * The %s is filled with a menu id, so id "MTD" gives "set&property=MTD&value="; the value is
     * appended later by whoever sends the command.
     */
    public String setFormat = "set&property=%s&value=";
    public String getFormat = "get&property=%s";
    /**
     * Property suffix used by addBaseCommands for the version queries; parseMenuItem replaces it
     * with the id of a menu titled "version", so the XML must be parsed before addBaseCommands
     * runs for the replacement to take effect.
     */
    public String fwVersion = "FWVersion";

    /**
     * Maps the app mode to its command-table subclass; several modes share one subclass, and any
     * mode not listed falls to default and returns null, so callers must handle a null result.
     */
    public static CameraSettings createForMode(AppMode appMode) {
        CameraSettings cmdAction = null;
        switch (appMode){
            case onreal:
                cmdAction = new CameraCommandsV2();
                break;
            case mufuvideo:
                cmdAction = new CameraCommandsV1();
                break;
            case navycrest:
            case peztio:
                cmdAction = new GenericProfile();
                break;
            case papago:
            case gocam:
                cmdAction = new F666Profile();
                break;
            case looking:
                cmdAction = new HaloCmdMap();
                break;
            case carpotato:
            case pasens:
                cmdAction = new M6Profile();
                break;
            case mobiletech:
                cmdAction = new ResolutionMenuConfig();
                break;
            case hpmizhi:
                cmdAction = new DefaultMenuConfig();
                break;
            case kycam2:
                cmdAction = new CompactCmdMap();
                break;
            case xiaoshuai:
            case yilu:
            case lenovo:
                cmdAction = new ModelOverrideSettings();
                break;
            case xbhk:
            case kaedear:
                cmdAction = new PressureTempSettings();
                break;
            case motocam:
                cmdAction = new LoopingMenuConfig();
                break;
            case kinta:
            case finalcamx:
                cmdAction = new SpeechCmdMap();
                break;
            case feichang:
                cmdAction = new BasicCmdMap();
                break;
            case redtiger:
            case wolfbox:
                cmdAction = new MinimalProfile();
                break;
            case luzhitong:
                cmdAction = new CamMenuConfig();
                break;
            case ruicam:
                cmdAction = new RecordProfile();
                break;
            default:
                break;
        }
        return cmdAction;
    }
    /**
     * Chooses a settings subclass from the device's sp string using a case-sensitive match; device
     * must not be null, and a blank or unrecognised sp returns null.
     */
    public static CameraSettings createForDevice(Device device) {
        CameraSettings menuControl = null;
        if (!TextCheckUtils.isBlank(device.sp)) {
            switch (device.sp) {
                case "ROADRAY":
                    menuControl = new GenericSettingsProfile();
                    menuControl.withDevice(device);
                    break;
                case "SZQDT":
                    // Side effect on shared SDK state: picking this vendor also switches the
                    // global command mode to 1 before the profile is built.
                    DalterexSDK.appMode.cmdMode = 1;
                    menuControl = new PassThroughSettingsProfile();
                    menuControl.withDevice(device);
                    break;
                case "FSZX":
                    menuControl = new ModelVariantMenu();
                    menuControl.withDevice(device);
                    break;
                case "WEIYIKE":
                    menuControl = new LegacyMt28SettingsProfile();
                    menuControl.withDevice(device);
                    break;
                case "OULI":
                    // Here the result of withDevice itself is kept, so a subclass that returns a
                    // different object from withDevice changes what this branch returns; in the
                    // other branches the result of withDevice is discarded.
                    menuControl = new DeviceConfigProvider().withDevice(device);
                    break;
                case "YF":
                    menuControl = new LimitedSettingsProfile();
                    menuControl.withDevice(device);
                    break;
                case "LELIAN":
                    menuControl = new CameraMenuSettings();
                    menuControl.withDevice(device);
                    break;
                case "KAIYI":
                    menuControl = new AiMenuSettings();
                    menuControl.withDevice(device);
                    break;
                case "HUIYING":
                    menuControl = new DefaultCameraMenu();
                    menuControl.withDevice(device);
                    break;
                case "JIMU":
                    menuControl = new CdvCameraMenu();
                    menuControl.withDevice(device);
                    break;
                case "Yeestek":
                    menuControl = new ExtendedSettingsProfile();
                    menuControl.withDevice(device);
                    break;
                case "HALO":
                    menuControl = new HaloCmdMap();
                    menuControl.withDevice(device);
                    break;
                default:
                    break;
            }
        }
        return menuControl;
    }

    /**
     * Called at the end of init, after all defaults and base commands are in place; removing the
     * display-mode and motion-detect entries here means the default table never offers them, and
     * subclasses can override this to keep or drop other entries.
     */
    @Override
    public void onInit() {
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_DisplayMode);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Motion_Detect);
    }

    /**
     * Fills the hard-coded fallback table used when no usable cammenu.xml is found; loadSettings
     * has already reset items and set device, so the sp checks below see the current device.
     */
    @Override
    public void init() {
        // Where a label array is given it lines up with the value array by index, so the device
        // value "1080P30" is shown as "1080P".
        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=",
                "Camera.Menu.VideoRes", new String[]{"1080P30", "720P30"}, new String[]{"1080P", "720P"}));
        items.put(AbsApi.Config_Video_RecordResolution_Capability.name(), new CommandSpec("get&property=Camera.Menu.VideoresCapability",
                "Camera.Menu.VideoresCapability"));
        items.put(AbsApi.Config_Video_ENC.name(), new CommandSpec("set&property=Camera.Menu.EncodeType&value=",
                "Camera.Menu.EncodeType", new String[]{"H264", "H265"}));
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=LoopingVideo&value=",
                "Camera.Menu.LoopingVideo", new String[]{"1MIN", "3MIN", "5MIN"}));
        items.put(AbsApi.Config_PowerOff_Delay.name(), new CommandSpec("set&property=PowerOffDelay&value=",
                "Camera.Menu.PowerOffDelay", new String[]{"OFF", "5SEC", "10SEC", "30SEC"}));
        items.put(AbsApi.Config_Motion_Detect.name(), new CommandSpec("set&property=MTD&value=",
                "Camera.Menu.MTD", new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("set&property=TimelapsePowerOff&value=",
                "Camera.Menu.TimelapsePowerOff", new String[]{"OFF", "12HOUR", "24HOUR"}));

        items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("set&property=Timelapse&value=",
                "Camera.Menu.Timelapse", new String[]{"OFF", "1fps/s", "2fps/s", "5fps/s"}));

        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec("set&property=Hdr&value=",
                "Camera.Menu.HDR"));
        // Thirteen device codes map index by index to exposure labels, for example "EVN133" at
        // index 2 shows as "-1.3" and "EV0" at index 6 as "+0.0".
        items.put(AbsApi.Config_Video_Exposure.name(), new CommandSpec("set&property=Exposure&value=",
                "Camera.Menu.EV", new String[]{"EVN200", "EVN167", "EVN133", "EVN100", "EVN067",
                "EVN033", "EV0", "EVP033", "EVP067", "EVP100", "EVP133", "EVP167", "EVP200"},
                new String[]{"-2.0", "-1.6", "-1.3", "-1.0", "-0.6",
                        "-0.3", "+0.0", "+0.3", "+0.6", "+1.0",
                        "+1.3", "+1.6", "+2.0"}));

        items.put(AbsApi.Config_Snapshot_ImageSize.name(), new CommandSpec("set&property=Imageres&value=",
                "Camera.Menu.ImageRes", new String[]{"1.2MP", "2MP"}));

        items.put(AbsApi.Config_Voice_Ctrl_Switch.name(), new CommandSpec("set&property=VoiceControl&value=",
                "Camera.Menu.VoiceControl"));

        // The spec is put into the map before the vendor check, and the check then changes the
        // command on that same object, so the stored entry picks up the longer property path for
        // YF devices.
        CommandSpec cmd = new CommandSpec("set&property=SoundRecord&value=",
                "Camera.Menu.SoundRecord");
        items.put(AbsApi.Config_Voice_Microphone.name(), cmd);
        if (device != null && TextCheckUtils.isNotBlank(device.sp) && "YF".equalsIgnoreCase(device.sp)) {
            cmd.command = "set&property=Camera.Menu.SoundRecord&value=";
        }

        // Query counterpart of the microphone setting, reading the same property; addMenuItem
        // builds the equivalent entry from the XML when a soundrecord menu exists.
        CommandSpec cmdSound = new CommandSpec("get&property=Camera.Menu.SoundRecord", "Camera.Menu.SoundRecord");
        items.put(AbsApi.Config_QUERY_Voice_Microphone.name(), cmdSound);

        items.put(AbsApi.Config_Voice_Tone.name(), new CommandSpec("set&property=Tone&value=",
                "Camera.Menu.Tone"));

        items.put(AbsApi.Config_Voice_StartUp.name(), new CommandSpec("set&property=SoundIndicator&value=",
                "Camera.Menu.SoundIndicator"));

        items.put(AbsApi.Config_Video_Vertical_FLIP.name(), new CommandSpec("set&property=UpsideDown&value=",
                "Camera.Menu.UpsideDown"));
        // Rear mirror and horizontal mirror send the same MirrorFlip property with the same OFF/ON
        // values, so both settings drive one device switch.
        items.put(AbsApi.Config_Rear_Mirror.name(), new CommandSpec("set&property=Camera.Menu.MirrorFlip&value=",
                "Camera.Menu.MirrorFlip", new String[]{"OFF", "ON"})); //翻转同镜像
        items.put(AbsApi.Config_Video_Horizontal_MIRROR.name(), new CommandSpec("set&property=Camera.Menu.MirrorFlip&value=",
                "Camera.Menu.MirrorFlip", new String[]{"OFF", "ON"}));

        // Default G-sensor mapping, overwritten below for some vendors whose firmware reports
        // different value strings under the same labels.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=",
                "Camera.Menu.GSensor", new String[]{"OFF", "LEVEL0", "LEVEL2", "LEVEL4"},
                new String[]{"OFF", "Low", "Middle", "High"}));
        // Runs after the default put, so a matching vendor replaces the entry under the same key;
        // any other sp keeps the LEVEL-based values.
        if (device != null && TextCheckUtils.isNotBlank(device.sp)) {
            if ("Yeestek".equalsIgnoreCase(device.sp)) {
                items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=",
                        "Camera.Menu.GSensor", new String[]{"OFF", "Low", "Middle", "High"},
                        new String[]{"OFF", "Low", "Middle", "High"}));
            } else if ("LELIAN".equalsIgnoreCase(device.sp) || "JIMU".equalsIgnoreCase(device.sp)) {
                items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=",
                        "Camera.Menu.GSensor", new String[]{"OFF", "LOW", "MID", "HIGH"},
                        new String[]{"OFF", "Low", "Middle", "High"}));
            }
        }

        // Values run from strongest to off, so index 0 is "LEVEL2"/High and index 3 is "OFF"/Off,
        // the reverse of the G-sensor order.
        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=ParkingMonitor&value=",
                "Camera.Menu.ParkingMonitor", new String[]{"LEVEL2", "LEVEL1", "LEVEL0", "OFF"},
                new String[]{"High", "Middle", "Low", "Off"}));

        items.put(AbsApi.Config_Device_ScreenSaverDuration.name(), new CommandSpec("set&property=LCDPower&value=",
                "Camera.Menu.LCDPower", new String[]{"On", "7SEC", "1MIN", "3MIN"}));
        items.put(AbsApi.Config_ANTI_FLICKER.name(), new CommandSpec("set&property=Flicker&value=",
                "Camera.Menu.Flicker", new String[]{"50Hz", "60Hz"}));
        items.put(AbsApi.Config_UNIT_SPEED.name(), new CommandSpec("set&property=SpeedUint&value=",
                "Camera.Menu.SpeedUint", new String[]{"km/h", "mph"}, new String[]{"KM/H", "MPH"}));

        items.put(AbsApi.Config_Volgate_level_items.name(), new CommandSpec("set&property=BatProtect&value=",
                "Camera.Menu.BatProtect", new String[]{"LEVEL0", "LEVEL1", "LEVEL2"},
                new String[]{"LOW(11.8V)", "MIDDLE(12.0V)", "HIGH(12.2V)"}));

        items.put(AbsApi.Config_Video_DisplayMode.name(), new CommandSpec("set&property=TVSystem&value=",
                "Camera.Menu.TVSystem", new String[]{"PAL", "NTSC",}));
        // This entry and the DVRSetConfig entries below have an empty property name; loadMenuXml
        // removes only entries with a non-blank property name, so these survive when a menu file
        // is applied on top of an existing table.
        items.put(AbsApi.Config_Snapshot_Gesture_level.name(), new CommandSpec("set&property=DVRSetConfig&value=",
                "", new String[]{"1", "2", "3", "0"},
                new String[]{"High", "Middle", "Low", "Off"}));
        items.put(AbsApi.Config_ALARM_LDWS.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_ALARM_FCWS.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_GPS.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_GESTURE_SNAPSHOT.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_GSENSOR_SNAPSHOT.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_PHONE_SNAPSHOT.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_MONITOR.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_EDOG_SWITCH.name(), new CommandSpec("set&property=Edog&value=",
                "Camera.Menu.Edog"));

        // Has two %s slots filled with the SSID and then the key, so both are set in one request.
        items.put(AbsApi.Manage_Wifi_Name_And_Password.name(), new CommandSpec(
                "set&property=Net.WIFI_AP.SSID&value=%s&property=Net.WIFI_AP.CryptoKey&value=%s"));
        items.put(AbsApi.Manage_Wifi_Name.name(), new CommandSpec("set&property=Net.WIFI_AP.SSID&value="));
        items.put(AbsApi.Manage_Wifi_Password.name(), new CommandSpec("set&property=Net.WIFI_AP.CryptoKey&value=",
                "Camera.Menu.PWD"));
        // addBaseCommands, which runs later in this method, writes the same key with a shorter
        // reset command, so this value is replaced.
        items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net.Dev.1.Type&value=AP&property=Net&value=reset"));
        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0&value=format"));
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=FactoryReset"));

        // The device takes volume steps 0, 1, 5 and 9, shown as Off, Low, Middle and High by
        // matching index.
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=Volume&value=",
                "Camera.Menu.Volume", new String[]{"0", "1", "5", "9"},
                new String[]{"Off", "Low", "Middle", "High"}));

        items.put(AbsApi.Config_Video_Watermark.name(), new CommandSpec("set&property=RecStamp&value=",
                "Camera.Menu.RecStamp"));
        items.put(AbsApi.Config_Video_Watermark_Items.name(), new CommandSpec("set&property=RecStamp&value=",
                "Camera.Menu.RecStamp", new String[]{"DATE", "DATELOGO", "OFF"}));
        items.put(AbsApi.Config_Parking_Guard.name(), new CommandSpec("set&property=ParkingGuard&value=",
                "Camera.Menu.ParkingGuard"));

        //雷达
        items.put(AbsApi.Alarm_RadarMode.name(), new CommandSpec("set&property=Alarm.RadarMode&value=",
                "Alarm.RadarMode", new String[]{"1", "3", "4", "5", "6"},
                new String[]{"Highway", "City1", "City2", "Auto", "Signature"}));
        items.put(AbsApi.Alarm_HighwaySpeedLimit.name(), new CommandSpec("set&property=Alarm.HighwaySpeedLimit&value=",
                "Alarm.HighwaySpeedLimit"));
        items.put(AbsApi.Alarm_City1SpeedLimit.name(), new CommandSpec("set&property=Alarm.City1SpeedLimit&value=",
                "Alarm.City1SpeedLimit"));
        items.put(AbsApi.Alarm_City2SpeedLimit.name(), new CommandSpec("set&property=Alarm.City2SpeedLimit&value=",
                "Alarm.City2SpeedLimit"));
        items.put(AbsApi.Alarm_RadarSpeedLimit.name(), new CommandSpec("set&property=Alarm.RadarSpeedLimit&value=",
                "Alarm.RadarSpeedLimit"));
        items.put(AbsApi.Alarm_RadarMuteSpeed.name(), new CommandSpec("set&property=Alarm.RadarMuteSpeed&value=",
                "Alarm.RadarMuteSpeed", new String[]{"0", "10", "20", "30", "40", "50", "60", "70"}));
        items.put(AbsApi.Alarm_RadarOffSpeed.name(), new CommandSpec("set&property=Alarm.RadarOffSpeed&value=",
                "Alarm.RadarOffSpeed", new String[]{"0", "10", "20", "30", "40", "50", "60", "70"}));
        items.put(AbsApi.Alarm_AREA.name(), new CommandSpec("set&property=Alarm.AREA&value=", "Alarm.AREA",
                new String[]{"0", "400", "500", "600", "700", "800", "900", "1000"},
                new String[]{"Auto", "400", "500", "600", "700", "800", "900", "1000"}));
        items.put(AbsApi.Alarm_OverspeedOffset.name(), new CommandSpec("set&property=Alarm.OverspeedOffset&value=",
                "Alarm.OverspeedOffset", new String[]{"Off", "5", "10", "15", "20", "30", "40"}));
        items.put(AbsApi.Alarm_AutoMute.name(), new CommandSpec("set&property=Alarm.AutoMute&value=",
                "Alarm.AutoMute"));
        items.put(AbsApi.Alarm_HumanVoice.name(), new CommandSpec("set&property=Alarm.HumanVoice&value=",
                "Alarm.HumanVoice"));
        items.put(AbsApi.Alarm_ExtraMute.name(), new CommandSpec("set&property=Alarm.ExtraMute&value=",
                "Alarm.ExtraMute"));
        items.put(AbsApi.Alarm_DemoMode.name(), new CommandSpec("set&property=Alarm.DemoMode&value=",
                "Alarm.DemoMode"));
        items.put(AbsApi.Alarm_SpeedCam.name(), new CommandSpec("set&property=Alarm.SpeedCam&value=",
                "Alarm.SpeedCam"));
        items.put(AbsApi.Alarm_GPS.name(), new CommandSpec("set&property=Alarm.GPS&value=",
                "Alarm.GPS"));
        items.put(AbsApi.Alarm_XBand.name(), new CommandSpec("set&property=Alarm.XBand&value=",
                "Alarm.XBand"));
        items.put(AbsApi.Alarm_Kband.name(), new CommandSpec("set&property=Alarm.Kband&value=",
                "Alarm.Kband"));
        items.put(AbsApi.Alarm_Laser.name(), new CommandSpec("set&property=Alarm.Laser&value=",
                "Alarm.Laser"));
        items.put(AbsApi.Alarm_KRIS.name(), new CommandSpec("set&property=Alarm.KRIS&value=",
                "Alarm.KRIS"));
        items.put(AbsApi.Alarm_BINAR.name(), new CommandSpec("set&property=Alarm.BINAR&value=",
                "Alarm.BINAR"));
        items.put(AbsApi.Alarm_CORDON.name(), new CommandSpec("set&property=Alarm.CORDON&value=",
                "Alarm.CORDON"));
        items.put(AbsApi.Alarm_KRECHET.name(), new CommandSpec("set&property=Alarm.KRECHET&value=",
                "Alarm.KRECHET"));
        items.put(AbsApi.Alarm_ROBOT.name(), new CommandSpec("set&property=Alarm.ROBOT&value=",
                "Alarm.ROBOT"));
        items.put(AbsApi.Alarm_RADIS.name(), new CommandSpec("set&property=Alarm.RADIS&value=",
                "Alarm.RADIS"));
        items.put(AbsApi.Alarm_VIZIR.name(), new CommandSpec("set&property=Alarm.VIZIR&value=",
                "Alarm.VIZIR"));
        items.put(AbsApi.Alarm_ARENA.name(), new CommandSpec("set&property=Alarm.ARENA&value=",
                "Alarm.ARENA"));
        items.put(AbsApi.Alarm_SKAT.name(), new CommandSpec("set&property=Alarm.SKAT&value=",
                "Alarm.SKAT"));
        items.put(AbsApi.Alarm_OSKON.name(), new CommandSpec("set&property=Alarm.OSKON&value=",
                "Alarm.OSKON"));
        items.put(AbsApi.Alarm_CYCLOPE.name(), new CommandSpec("set&property=Alarm.CYCLOPE&value=",
                "Alarm.CYCLOPE"));
        items.put(AbsApi.Alarm_VOCORD.name(), new CommandSpec("set&property=Alarm.VOCORD&value=",
                "Alarm.VOCORD"));
        items.put(AbsApi.Alarm_CW.name(), new CommandSpec("set&property=Alarm.CW&value=",
                "Alarm.CW"));
        items.put(AbsApi.Alarm_SOKOL.name(), new CommandSpec("set&property=Alarm.SOKOL&value=",
                "Alarm.SOKOL"));
        items.put(AbsApi.Alarm_POLISCAN.name(), new CommandSpec("set&property=Alarm.POLISCAN&value=",
                "Alarm.POLISCAN"));
        items.put(AbsApi.Alarm_LISD.name(), new CommandSpec("set&property=Alarm.LISD&value=",
                "Alarm.LISD"));
        items.put(AbsApi.Alarm_AMATA.name(), new CommandSpec("set&property=Alarm.AMATA&value=",
                "Alarm.AMATA"));
        items.put(AbsApi.Alarm_Strelka.name(), new CommandSpec("set&property=Alarm.Strelka&value=",
                "Alarm.Strelka"));
        // Must run after the defaults so that its entries replace any default using the same key,
        // as with the Wi-Fi reboot command.
        addBaseCommands();
        // Runs last so the removals apply to the finished table, including anything
        // addBaseCommands added.
        onInit();
    }

    /**
     * Derives the thumbnail path from the file path: "/SD/Normal/a.mp4" becomes
     * "/thumb/Normal/a.mp4" (String.replace changes every "/SD/" it finds), and a path without
     * "/SD/" such as "/Normal/a.mp4" gets a "/thumb" prefix, giving "/thumb/Normal/a.mp4".
     */
    public String getThumbnailUrl(RemoteFile remoteFile, Device device) {
        if (remoteFile.remoteUrl.contains("/SD/")) {
            return remoteFile.remoteUrl.replace("/SD/", "/thumb/");
        }
        return "/thumb" + remoteFile.remoteUrl;
    }

    /**
     * Entry point that rebuilds the table for a device; the device is stored first because init
     * and isXmlMenuEnabled read it.
     */
    public void loadSettings(Device device){
        this.device = device;
        // Starting from an empty map means the removal step in loadMenuXml has nothing to remove
        // on this path, so the table holds only what the menu file supplies.
        items = new HashMap<>();
        boolean loadedMenu = false;
        if (isXmlMenuEnabled()) {
            Logger.w(simpleName, "try load from menu.xml");
            loadedMenu = loadMenuXml(device);
        }
        // The size is counted before addBaseCommands, so it covers only the parsed menu entries
        // plus the special entries parseMenuItem adds directly; a parse that yields 5 or fewer is
        // rejected unless the detector status is 2, which accepts any parsed menu.
        if (loadedMenu && (items.size() > 5
                || CameraDetector.mstarXmlMenuStatus == 2)) {//命令数超过5条才认为是有效配置
            Logger.w(simpleName, "use menu.xml and base map");
            addBaseCommands();
            // Applies the switch and list items that addMenuItem queued in the shared setting
            // table's pending map: the visible items are cleared, the pending ones copied in, and
            // the table refreshed.
            DeviceSettingsTable settingsTable = DalterexSDK.settingTable;
            if (settingsTable != null) {
                settingsTable.clearItems();
                settingsTable.items.putAll(settingsTable.pendingItems);
                settingsTable.onRefresh();
            }
        } else {//不用配置表
            Logger.w(simpleName, "menu.xml is so few, use app defined.");
            // The map is not reset here, so when a menu was parsed but judged too small its
            // entries stay, and init overwrites only the keys it also defines; pending setting
            // items queued during that parse are not applied.
            init();
        }
    }

    /**
     * Commands every camera of this family gets whatever the menu source; most have no value list
     * and carry the full query, while the record, camera-switch and UI-key entries use index 0/1
     * of their value array for off/on, front/rear or exit/enter.
     */
    public void addBaseCommands() {
        items.put(AbsApi.Basic_Device_GetCapability.name(), new CommandSpec("get&property=Camera.Menu.DeviceCapability",
                "Camera.Menu.DeviceCapability"));
        items.put(AbsApi.Config_Video_Emr_Rec_Lock.name(), new CommandSpec("set&property=EmerRec&value=",
                "Camera.Menu.EmerRec"));
        items.put(AbsApi.DEV_GET_BATTERY_STATUS.name(), new CommandSpec("get&property=Camera.Battery.Level",
                "Camera.Battery.Level"));
        items.put(AbsApi.DEV_GET_REALTIME_GPS_POS.name(), new CommandSpec("get&property=Camera.Menu.Pos",
                "Camera.Menu.Pos"));
        items.put(AbsApi.DEV_SEND_UPDATE_CMD.name(), new CommandSpec("set&property=UIMode&value=SD_UPDATE"));
        items.put(AbsApi.Basic_Device_SetDate.name(), new CommandSpec("set&property=TimeSettings&value="));
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.SDInfo", "Camera.Menu.SDInfo"));
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY1.name(), new CommandSpec("get&property=Camera.Menu.CardInfo.*", "Camera.Menu.CardInfo.*"));
        items.put(AbsApi.Config_All_Items_Value.name(), new CommandSpec("get&property=Camera.Menu.*"));
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("set&property=StreamStatus&value=ON"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
        items.put(AbsApi.Basic_Msg_MailBox_3.name(), new CommandSpec("set&property=Heartbeat"));

        // Builds the version query from fwVersion at call time, so a version id parsed from the
        // menu, for example "FWVer", gives "get&property=Camera.Menu.FWVer".
        items.put(AbsApi.DEV_GET_VERSION.name(), new CommandSpec("get&property=Camera.Menu." + fwVersion));
        items.put(AbsApi.DEV_GET_OTA_VERSION.name(), new CommandSpec("get&property=Camera.Menu.otaversion"));
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("get&property=Camera.Menu." + fwVersion));
        items.put(AbsApi.Media_Play_GetCameraNum.name(), new CommandSpec("get&property=Camera.Preview.*"));
        items.put(AbsApi.Media_Play_GetCameraPresentInfo.name(), new CommandSpec("get&property=Camera.Menu.RearStarus"));

        // Replaces the longer reboot command that init writes under this key, because init calls
        // this method after its own puts.
        items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net&value=reset"));

        items.put(AbsApi.Album_Event_DeleteFile.name(), new CommandSpec("del&property="));
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Normal&format=all"));
        items.put(AbsApi.Album_Park_FileList.name(), new CommandSpec("dir&property=Parking&format=all"));

        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Normal&format=all"));
        items.put(AbsApi.Album_Park_Rear_FileList.name(), new CommandSpec("reardir&property=Parking&format=all"));

        items.put(AbsApi.Album_Event_Mid_FileList.name(), new CommandSpec("middir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_Mid_FileList.name(), new CommandSpec("middir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_Mid_FileList.name(), new CommandSpec("middir&property=Normal&format=all"));
        items.put(AbsApi.Album_Park_Mid_FileList.name(), new CommandSpec("middir&property=Parking&format=all"));

        //录影
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=", null,
                new String[]{"recordoff", "recordon"}));
        // The query reads the whole status wildcard, while the property name picks the record
        // field out of the reply, whose state is matched against Recording or Standby.
        items.put(AbsApi.Media_Video_GetRecordStatus.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.*",
                "Camera.Preview.MJPEG.status.record", new String[]{"Recording", "Standby"}));

        //拍照
        items.put(AbsApi.Media_Snapshot_TakePhotoByLive.name(), new CommandSpec("set&property=Video&value=capture"));

        //视频前后切换
        items.put(AbsApi.Media_Play_SwitchCamera.name(), new CommandSpec("setcamid&property=Camera.Preview.Source.1.Camid&value=",
                null, new String[]{"front", "rear"}));

        //uikey: enter setting, exit setting
        items.put(AbsApi.UI_Into_Setting.name(), new CommandSpec("set&property=Setting&value=", null,
                new String[]{"exit", "enter"}));
        // The value array gives "exit" at index 0 and "enter" at index 1, as for the settings key
        // above.
        items.put(AbsApi.UI_Into_Playback.name(), new CommandSpec("set&property=Playback&value=", null,
                new String[]{"exit", "enter"}));
    }

    /**
     * Decides whether to try the camera's menu file: detector status 2 forces it even for OULI
     * devices, OULI devices otherwise skip it, and every other case tries it unless the status is
     * 3.
     */
    public boolean isXmlMenuEnabled() {
        if (CameraDetector.mstarXmlMenuStatus == 2) {
            return true;
        } else if (device != null) {
            if ("OULI".equalsIgnoreCase(device.sp)) {
                return false;
            }
        }
        return CameraDetector.mstarXmlMenuStatus != 3;
    }

    /**
     * Returns a format string whose %s is replaced with the device address in loadMenuXml;
     * subclasses can point to a different menu path.
     */
    public String getMenuUrl() {
        return "http://%s/cammenu.xml";
    }

    /**
     * Downloads and parses the camera menu into items; it returns true once the file parses
     * successfully, even if it contains no usable menus, and false when the download leaves no
     * file, the parse fails or an IOException occurs.
     */
    public boolean loadMenuXml(Device device){
        String url = String.format(getMenuUrl(), device.ipAddrStr);
        // The cache file name is derived from the URL, so each device address gets its own file
        // under the temporary cache path.
        File xml = new File(StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils.toFileName(url));
        // Any earlier copy is deleted first so that the existence check after the download
        // reflects only this download.
        if (xml.exists() && xml.isFile()) {
            xml.delete();
        }
        HttpDownloader httpDownloader = new HttpDownloader();
        try {
            httpDownloader.download(url, xml, null , false);
            if (xml.exists()) {
                Logger.w(simpleName, "handle menu file:" + xml.getAbsolutePath());
                // The parser is kept in a field and reused on later calls instead of being
                // rebuilt.
                if (menuParser == null) {
                    menuParser = new XmlRawResponseHandler();
                }
                XmlRspMsg xmlRspMsg = menuParser.parseFile(xml);//可能读出的文件是错误的
                if (xmlRspMsg.isSuccess()) {
                    // A livePath element in the menu replaces the device's live stream URL; when
                    // it is absent or blank the existing URL is kept.
                    String streamUrl = NvtUtils.getStringElement(xmlRspMsg, "livePath");
                    if (!TextCheckUtils.isBlank(streamUrl)) {//rtsp路径有自定来的
                        device.streamLiveUrl = streamUrl;
                        Logger.w(simpleName, "rtsp path:" + device.streamLiveUrl);
                    }
                    //已有的命令只保留没使用属性的特殊命令
                    Iterator<Map.Entry<String, CommandSpec>> iterator = items.entrySet().iterator();
                    // Removal goes through the iterator because removing from the map while
                    // looping over its entries any other way throws
                    // ConcurrentModificationException; entries without a property name, such as
                    // the DVRSetConfig and full-query commands, are kept.
                    while (iterator.hasNext()) {
                        Map.Entry<String, CommandSpec> item = iterator.next();
                        if (!TextCheckUtils.isBlank(item.getValue().propertyName)) {
                            iterator.remove();
                        }
                    }

                    NodeList nodeList = xmlRspMsg.xml.getElementsByTagName("menu");
                    if (null != nodeList && nodeList.getLength() > 0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Node menu = nodeList.item(i);
                            // Menus without an id are skipped because parseMenuItem reads the id
                            // attribute without a null check.
                            if (null == menu.getAttributes().getNamedItem("id")) {
                                continue;
                            }
                            addMenuItem(parseMenuItem(nodeList.item(i)));
                        }
                    }
                    // Reached after a successful parse whatever the number of menus, so
                    // loadSettings applies its own size rule to decide whether to use the result.
                    return true;
                }
            }
        } catch (IOException e) {
            // Download or parse failures are logged and fall through to false, which sends
            // loadSettings to the hard-coded defaults.
            Logger.logException(simpleName, e);
        }
        return false;
    }
    /**
     * Turns one <menu> element into a CommandSpec; the element must carry both id and title
     * attributes, because both are read without a null check.
     */
    public CommandSpec parseMenuItem(Node item){//<menu id="CameraNumber">
        String id = item.getAttributes().getNamedItem("id").getNodeValue();
        // With id "MTD" the command becomes "set&property=MTD&value=" and the property name
        // "Camera.Menu.MTD".
        String command = String.format(setFormat, id);
        CommandSpec spec = new CommandSpec(command);
        spec.propertyName = "Camera.Menu." + id;
        // The raw id is kept so addMenuItem can route the spec by id regardless of its title.
        spec.extraArg = id;//用于特殊命令串用
        Logger.w(simpleName, "the id is:" + id);
        String title = item.getAttributes().getNamedItem("title").getNodeValue();
        // These titles are matched case-insensitively and write their own entries straight into
        // items; the returned spec then gets no values or title text, so in addMenuItem it can
        // land only on an id-matched key and is otherwise dropped.
        if(title.equalsIgnoreCase("wifi ssid")){
            items.put(AbsApi.Manage_Wifi_Name.name(), new CommandSpec(String.format(setFormat, id),
                    "Camera.Menu." + id));
        }else if(title.equalsIgnoreCase("wifi passwd")){
            items.put(AbsApi.Manage_Wifi_Password.name(), new CommandSpec(String.format(setFormat, id),
                    "Camera.Menu." + id));
        }else if(title.equalsIgnoreCase("tfcard info")){
            items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=" + id, id));
        }else if(title.equalsIgnoreCase("factoryreset")){
            // The factory reset sends the id as both property and value, so id "Reset" gives
            // "set&property=Reset&value=Reset".
            items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec(String.format("set&property=%s&value=%s", id, id)));
        }else if(title.equalsIgnoreCase("version")){
            // Only the stored suffix changes here; the version queries pick it up when
            // addBaseCommands runs after the parse.
            fwVersion = id;
        }else{
            // For ordinary menus each child element with an id adds that id as a value and its
            // text as the label at the same index, so <item id="OFF">Off</item><item
            // id="ON">On</item> gives values {OFF, ON} and labels {Off, On}.
            NodeList children = item.getChildNodes();
            if (null != children && children.getLength() > 0) {
                List<String> values = new ArrayList<String>();
                List<String> labels = new ArrayList<String>();
                for(int i = 0;i < children.getLength();i++){
                    Node child = children.item(i);
                    if(child instanceof Element){
                        Node idNode = child.getAttributes().getNamedItem("id");
                        if(null != idNode){
                            String value = idNode.getNodeValue();
                            String replyText = child.getTextContent();
                            values.add(value);
                            labels.add(replyText);
                        }
                        // A child named description supplies the spec's reply text; this check is
                        // separate from the id check, so a description that also has an id is
                        // added as a value too.
                        if(child.getNodeName().equalsIgnoreCase("description")){
                            spec.reply = child.getTextContent();
                        }
                    }
                }
                // The menu title becomes the spec's reply text, which addMenuItem's default branch
                // requires before it queues an item for the setting table.
                Node titleNode = item.getAttributes().getNamedItem("title");
                if(titleNode != null){
                    spec.replyText = titleNode.getNodeValue();
                }
                // Values and labels stay unset when no child had an id, and that leaves the spec
                // unable to qualify as a setting-table item.
                if(values.size() > 0){
                    spec.values = values.toArray(new String[values.size()]);
                    spec.labels = labels.toArray(new String[labels.size()]);
                }
            }
        }
        return spec;
    }
    /**
     * Routes a parsed spec to its AbsApi key by its lowercased id; extraArg must be non-null.
     * Several ids share a key, such as videocliptime and loopingvideo, and when both appear the
     * menu later in the file wins.
     */
    public void addMenuItem(CommandSpec menuItem){
        switch(menuItem.extraArg.toLowerCase()){
            case "videores"://视频录制品质
                items.put(AbsApi.Config_Video_RecordResolution.name(), menuItem);
                break;
            case "encodetype"://指EncodeType
                items.put(AbsApi.Config_Video_ENC.name(), menuItem);
                break;
            case "videocliptime":
            case "loopingvideo":
                items.put(AbsApi.Config_Video_FileDuration.name(), menuItem);
                break;
            case "poweroffdelay":
            case "powersaving":
                items.put(AbsApi.Config_PowerOff_Delay.name(), menuItem);
                break;
            case "mtd"://移动侦测
                items.put(AbsApi.Config_Motion_Detect.name(), menuItem);
                break;
            case "timelapsepoweroff":
            case "timelapsetime"://停车录制
                items.put(AbsApi.Config_Parking_DurationLimit.name(), menuItem);
                break;
            case "parkingguard"://停车录影
                items.put(AbsApi.Config_Parking_Guard.name(), menuItem);
                break;
            case "timelapse"://停车录制
                items.put(AbsApi.Config_Parking_RecFrame.name(), menuItem);
                break;
            case "hdr":
                items.put(AbsApi.Config_Video_WideDynamic.name(), menuItem);
                break;
            case "ev"://曝光
                items.put(AbsApi.Config_Video_Exposure.name(), menuItem);
                break;
            case "imageres"://拍照品质
                items.put(AbsApi.Config_Snapshot_ImageSize.name(), menuItem);
                break;
            case "voicecontrol":
                items.put(AbsApi.Config_Voice_Ctrl_Switch.name(), menuItem);
                break;
            case "soundrecord"://音频录制
                items.put(AbsApi.Config_Voice_Microphone.name(), menuItem);
                // Also builds the matching query from the same property, so id "SoundRecord" gives
                // "get&property=Camera.Menu.SoundRecord", the same as init's default query.
                CommandSpec soundCmd = new CommandSpec(String.format(getFormat, menuItem.propertyName));
                soundCmd.propertyName = menuItem.propertyName;
                soundCmd.extraArg = menuItem.extraArg;
                items.put(AbsApi.Config_QUERY_Voice_Microphone.name(), soundCmd);
                break;
            case "tone":
                items.put(AbsApi.Config_Voice_Tone.name(), menuItem);
                break;
            case "powerontone":
            case "soundindicator":
                items.put(AbsApi.Config_Voice_StartUp.name(), menuItem);
                break;
            case "voiceswitch":
            case "volume":
                items.put(AbsApi.Config_Voice_SpeakerLevel.name(), menuItem);
                break;
            case "upsidedown":
                items.put(AbsApi.Config_Video_Vertical_FLIP.name(), menuItem);
                break;
            case "gsensor":
                items.put(AbsApi.Config_Snapshot_SensorLevel.name(), menuItem);
                break;
            case "powerongsensor":
            case "parkingmonitor"://停车监控
                items.put(AbsApi.Config_Parking_Sensor.name(), menuItem);
                break;
            case "lcdpower":
                items.put(AbsApi.Config_Device_ScreenSaverDuration.name(), menuItem);
                break;
            case "flicker":
                items.put(AbsApi.Config_ANTI_FLICKER.name(), menuItem);
                break;
            case "speeduint"://KM/H,MPH
                items.put(AbsApi.Config_UNIT_SPEED.name(), menuItem);
                break;
            case "batprotect"://LEVEL0,LEVEL1,LEVEL2,低中高
                items.put(AbsApi.Config_Volgate_level_items.name(), menuItem);
                break;
            case "tvsystem":
                items.put(AbsApi.Config_Video_DisplayMode.name(), menuItem);
                break;
            case "recstamp":
            case "datelogostamp":
                // A two-value list that contains ON becomes the on/off watermark setting and the
                // multi-choice key is removed, so values {OFF, ON} go to Config_Video_Watermark;
                // any other list, such as {DATE, DATELOGO, OFF}, goes to the items key and the
                // switch key is removed, so only one of the two is ever present.
                String[] defList = menuItem.values;
                if (defList != null && defList.length == 2 && (defList[0].equalsIgnoreCase("ON")
                        || menuItem.values[1].equalsIgnoreCase("ON"))) {
                    items.put(AbsApi.Config_Video_Watermark.name(), menuItem);
                    items.remove(AbsApi.Config_Video_Watermark_Items.name());
                } else {
                    items.put(AbsApi.Config_Video_Watermark_Items.name(), menuItem);
                    items.remove(AbsApi.Config_Video_Watermark.name());
                }
                break;
            case "videocly":
                items.put(AbsApi.Config_Cycle_Rec_Switch.name(), menuItem);
                break;
            case "statuslights":
                items.put(AbsApi.Config_Status_Led_Switch.name(), menuItem);
                break;
            case "motiondetect":
                items.put(AbsApi.Config_Video_MotionCheck.name(), menuItem);
                break;
            case "edog":
                items.put(AbsApi.Config_EDOG_SWITCH.name(), menuItem);
                break;
            default:  //在device setting可改
                // Ids not listed above are queued for the device settings screen only when the
                // menu had a title and the shared setting table exists; they are keyed by property
                // name in the pending map, not added to items, and loadSettings moves them into
                // view only when the menu file is accepted.
                if (TextCheckUtils.isNotBlank(menuItem.replyText) && DalterexSDK.settingTable != null) {
                    Map<String, SettingItem> settingTableItems = DalterexSDK.settingTable.pendingItems;
                    boolean isSwitch = false;
                    // Counts as a switch only when there are exactly two values, one ON and one
                    // OFF in either order: {ON, OFF} is a switch, while {ON, AUTO} falls to the
                    // list branch.
                    if (menuItem.values != null && menuItem.values.length == 2
                            && (menuItem.values[0].equalsIgnoreCase("ON")
                            || menuItem.values[1].equalsIgnoreCase("ON"))) {
                        if (menuItem.values[0].equalsIgnoreCase("OFF")
                                || menuItem.values[1].equalsIgnoreCase("OFF")) {
                            isSwitch = true;
                        }
                    }
                    // The third SettingItem argument is 1 for switches and 0 for lists; the other
                    // fields come straight from the parsed menu.
                    if (isSwitch) {
                        settingTableItems.put(menuItem.propertyName, new SettingItem(menuItem.propertyName,
                                9002, 1, menuItem.replyText,
                                menuItem.reply, menuItem.values, menuItem.labels));
                        Logger.w(simpleName, "settingTable add switch:" + menuItem.propertyName);
                    } else if (menuItem.values != null && menuItem.values.length >= 2) {
                        settingTableItems.put(menuItem.propertyName, new SettingItem(menuItem.propertyName,
                                9002, 0, menuItem.replyText,
                                menuItem.reply, menuItem.values, menuItem.labels));
                        Logger.w(simpleName, "settingTable add item:" + menuItem.propertyName);
                    }
                }
                break;
        }
    }

    /**
     * The base version returns the same instance without storing the device, so chained calls in
     * createForDevice work; subclasses that need the device override this.
     */
    public CameraSettings withDevice(Device device) {
        return this;
    }
}
