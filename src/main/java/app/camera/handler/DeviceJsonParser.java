/*
 * Copies fields from a camera device's JSON replies onto a Device and its DeviceParamInfo, saving
 * some changes and notifying listeners. Every read uses the opt* accessors, so a missing key gives
 * an empty string, zero or null instead of throwing. A reply's command string is matched to a
 * setting by comparing it with the propertyName of the CommandSpec stored in the device's command
 * map under an AbsApi constant's name, through findCmdValue. applyMenuOptions fills the option
 * arrays that applyParamStatus later searches with DeviceParamInfo.indexOf, so the menu reply must
 * be applied before status replies for those settings to resolve. The file list is sorted into
 * four groups and handed to AlbumService.
 */
package app.camera.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.camera.detect.SettingItem;
import app.camera.detect.SocUtils;
import app.camera.cmd.CommandSpec;
import app.util.TextCheckUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared logic for parsing device JSON responses.
 */
public class DeviceJsonParser {

    /**
     * Look up a CommandSpec by AbsApi and return its propertyName value.
     */
    public final String findCmdValue(Map<String, CommandSpec> cmdSpecs, AbsApi nameCmd) {
        // The map is keyed by the enum constant's name(), not by its property value.
        CommandSpec spec = cmdSpecs.get(nameCmd.name());
        // A missing spec yields an empty string, so that setting can only match an empty command;
        // applyMenuOptions skips blank commands before comparing.
        return spec != null ? spec.propertyName : "";
    }

    /**
     * Get the remote URL handle for a RemoteFile.
     */
    public String getRemoteUrl(RemoteFile f) { return f.remoteUrl; }

    /** Parse device info JSON: Version, product, sp, mac, liveOSD, filelist, otaversion */
    public void applyDeviceInfo(Device dev, JSONObject json) {
        // The capitalised key is tried first and the lowercase one is the fallback. dev.version is
        // assigned even when both are absent, so it then becomes an empty string.
        String verStr = json.optString("Version");
        if (TextCheckUtils.isBlank(verStr)) {
            verStr = json.optString("version") ;
        }
        dev.version = verStr;
        verStr = json.optString("product");
        // The product is expected as "model@brand". For example "M1@B2" gives model M1 and brand
        // B2, while "a@b@c" splits into three parts and leaves both fields unchanged.
        if (!TextCheckUtils.isBlank(verStr) && verStr.contains("@")) {
            String[] parts = verStr.split("@");
            if (parts.length == 2) {
                dev.model = parts[0];
                dev.brand = parts[1];
            }
        }

        String sp = json.optString("sp");
        if (!StringUtils.isEmpty(sp)) {
            dev.sp = sp;
        }


        // The MAC value becomes both the BSSID and the device UUID, and a blank value keeps the
        // previous ones.
        verStr = json.optString("mac");
        if (!TextCheckUtils.isBlank(verStr)) {
            dev.bssid = verStr;
            dev.devUuid = verStr;
        }

        // This call runs after the product and MAC fields are set, so it sees this reply's model
        // and UUID.
        SocUtils.prefixUuidWithModel(dev, true);

        verStr = json.optString("liveOSD");
        if (!TextCheckUtils.isBlank(verStr)) {
            // "ON" in any letter case gives 1 and any other non-blank text gives -1. A blank value
            // leaves the field as it was.
            dev.params.displayLiveOSD = verStr.equalsIgnoreCase("ON") ? 1 : -1;
        }

        // Only the exact string "1" sets the type. Any other value leaves it unchanged rather than
        // resetting it.
        if (json.optString("filelist", "").equals("1")) {
            dev.params.allWinFileListType = 1;
        }
        verStr = json.optString("otaversion");
        if (!TextCheckUtils.isBlank(verStr)) {
            // The device is saved only when an OTA version is present. That save also stores every
            // field set earlier in this method.
            dev.setInnerVersion(verStr);
            DalterexSDK.getModule(CameraService.class).devDao.save(dev);
        }
    }

    /** Set the camera channel options and notify listeners */
    public void applyCamNumOptions(Device dev, int numOptions) {
        // A value of 1 installs the two fixed channel ids. Any other value clears the options,
        // resets the index to 0 and sets the plugin-switch flag.
        if (numOptions == 1) {
            dev.params.camNumOptions = new String[]{"ch01", "ch13"};
        } else {
            dev.params.camNumOptions = null;
            dev.params.camNumIndex = 0;
            dev.params.camNeedSwitchByPlugin = true;
        }
        // The event is posted in both branches with a null payload.
        EventBus.getDefault().post(new CameraEBusMsg<>(589833, null));
    }

    /** Parse menu option lists from the "Menu" array */
    public void applyMenuOptions(Device dev, DeviceParamInfo p, JSONObject json) {
        // Each menu entry holds a Cmd string and a MenuList of {Id, Index} objects.
        JSONArray menuArray = json.optJSONArray("Menu");
        if (menuArray == null || menuArray.length() <= 0) {
            return;
        }
        Map<String, CommandSpec> cmdMap = dev.cmdMap.getItems();
        for (int i = 0; i < menuArray.length(); i++) {
            JSONObject jo = menuArray.optJSONObject(i);
            if (jo == null) {
                continue;
            }
            String cmd = jo.optString("Cmd");
            JSONArray jright = jo.optJSONArray("MenuList");
            // Entries without a command or without any choices are skipped, so their setting's
            // arrays keep their previous values.
            if (TextCheckUtils.isBlank(cmd) || jright == null || jright.length() <= 0) {
                continue;
            }
            // names holds the Id labels and paramNames holds the Index values as strings, with
            // aligned positions. For example [{Id:"1MIN",Index:0},{Id:"3MIN",Index:1}] gives names
            // ["1MIN","3MIN"] and paramNames ["0","1"].
            String[] names = new String[jright.length()];
            String[] paramNames = new String[jright.length()];
            for (int j = 0; j < jright.length(); j++) {
                JSONObject item = jright.optJSONObject(j);
                names[j] = item.optString("Id");
                // A missing Index reads as 0.
                paramNames[j] = String.valueOf(item.optInt("Index"));
            }
            // The first branch whose spec property equals the command receives the arrays.
            // Recording resolution alone also builds RecordResolutionInfo objects.
            if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_RecordResolution))) {
                List<DeviceParamInfo.RecordResolutionInfo> recResolutionList = new ArrayList<DeviceParamInfo.RecordResolutionInfo>();
                for (int k = 0; k < names.length; k++) {
                    DeviceParamInfo.RecordResolutionInfo recResolutionInfo = new DeviceParamInfo.RecordResolutionInfo();
                    // The string was produced from optInt, so parsing it back cannot fail.
                    recResolutionInfo.index = Integer.valueOf(paramNames[k]);
                    recResolutionInfo.name = names[k];
                    recResolutionList.add(recResolutionInfo);
                }
                p.videoGraphicQCOptions = recResolutionList;
                p.videoGraphicQCLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_FileDuration))) {
                p.recordFileDurationOptions = paramNames;
                p.recordFileDurationLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_ENC))) {
                p.videoEncodeOptions = paramNames;
                p.videoEncodeLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_Exposure))) {
                p.movieExposureOptions = paramNames;
                p.movieExposureLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Snapshot_SensorLevel))) {
                p.gSensorOptions = paramNames;
                p.gSensorLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Device_ScreenSaverDuration))) {
                p.autoScreenSaverDurationOptions = paramNames;
                p.autoScreenSaverDurationLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Basic_Device_SetLanguage))) {
                p.languageOptions = paramNames;
                p.languageLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Voice_SpeakerLevel))) {
                p.voiceSpeakerOptions = paramNames;
                p.voiceSpeakerLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_ANTI_FLICKER))) {
                p.antiFlickerOptions = paramNames;
                p.antiFlickerLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_RecFrame))) {
                p.timelapseRecFrameRateOptions = paramNames;
                p.timelapseRecFrameRateLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_DurationLimit))) {
                p.timelapseRecDurationOption = paramNames;
                p.timelapseRecDurationLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Device_ScreenLight))) {
                p.screenLightOptions = paramNames;
                p.screenLightLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_BSD_Item))) {
                p.bsdOptions = paramNames;
                p.bsdLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_BSD_Voice_Mode))) {
                p.bsdVoiceModeOptions = paramNames;
                p.bsdVoiceModeLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_HUD_Mode))) {
                p.hudModeOptions = paramNames;
                p.hudModeLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_Mode))) {
                p.parkModeOptions = paramNames;
                p.parkModeLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_Sensor))) {
                p.parkingSensorOptions = paramNames;
                p.parkingSensorLabels = names;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_UNIT_SPEED))) {
                p.speedUnitOptions = paramNames;
                p.speedUnitLabels = names;
            } else {
                // A command that matches no fixed setting goes to the shared dynamic setting
                // table, keyed by the raw command. Commands absent from the table, or a null
                // table, are ignored.
                SettingItem item = DalterexSDK.settingTable != null ? DalterexSDK.settingTable.items.get(cmd) : null;
                if (item != null) {
                    item.values = paramNames;
                    item.labels = names;
                }
            }
        }
    }

    /** Parse parameter states from the "info" array */
    public void applyParamStatus(Device dev, DeviceParamInfo p, JSONObject json) {
        String deviceName = json.optString("device_name");
        // The reported name is adopted only when the device has no name or its name still equals
        // its UUID, so a name that differs from the UUID is kept.
        if (!TextCheckUtils.isBlank(deviceName) && (TextCheckUtils.isBlank(dev.deviceName)
                || dev.deviceName.equals(dev.devUuid))) {
            dev.deviceName = deviceName;
            DalterexSDK.getModule(CameraService.class).devDao.save(dev);
        }
        JSONArray statusJsonArray = json.optJSONArray("info");
        // The method returns when the info array is absent. An empty array simply runs the loop
        // zero times.
        if (statusJsonArray == null || json.length() <= 0) {
            return;
        }
        Map<String, CommandSpec> cmdMap = dev.cmdMap.getItems();
        SettingItem dynItem;
        // Every dynamic setting is reset to -1 first, so a setting missing from this reply reads
        // as unselected instead of keeping an older selection.
        if (DalterexSDK.settingTable != null) {
            for (SettingItem ditem : DalterexSDK.settingTable.items.values()) {
                ditem.selectedIndex = -1;
            }
        }
        for (int i = 0; i < statusJsonArray.length(); i++) {
            JSONObject item = statusJsonArray.optJSONObject(i);
            String cmd = item.optString("cmd");
            // A missing status reads as 0.
            int paramStatus = item.optInt("status");

            // Recording resolution stores the raw status as its index rather than searching the
            // option list.
            if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_RecordResolution))) {
                DeviceParamInfo.RecordResolutionInfo ri = new DeviceParamInfo.RecordResolutionInfo();
                ri.index = paramStatus;
                p.videoGraphicQC = ri;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_FileDuration))) {
                // indexOf turns the device's status into a position in the option array filled by
                // applyMenuOptions. For example, options ["0","5","10"] with status 5 give
                // position 1.
                p.recordFileDuration = DeviceParamInfo.indexOf(p.recordFileDurationOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_ENC))) {
                p.videoEncode = DeviceParamInfo.indexOf(p.videoEncodeOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_Exposure))) {
                p.movieExposure = DeviceParamInfo.indexOf(p.movieExposureOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Snapshot_SensorLevel))) {
                p.gSensor = DeviceParamInfo.indexOf(p.gSensorOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Device_ScreenSaverDuration))) {
                p.autoScreenSaverDuration = DeviceParamInfo.indexOf(p.autoScreenSaverDurationOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Basic_Device_SetLanguage))) {
                p.language = DeviceParamInfo.indexOf(p.languageOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Voice_SpeakerLevel))) {
                p.voiceSpeaker = DeviceParamInfo.indexOf(p.voiceSpeakerOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_ANTI_FLICKER))) {
                p.antiFlicker = DeviceParamInfo.indexOf(p.antiFlickerOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_DurationLimit))) {
                p.timelapseRecDuration = DeviceParamInfo.indexOf(p.timelapseRecDurationOption, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_RecFrame))) {
                p.timelapseRecFrameRate = DeviceParamInfo.indexOf(p.timelapseRecFrameRateOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_Guard))) {
                // Switch-like settings store the raw status value with no option lookup.
                p.parkProtect = paramStatus;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Voice_Microphone))) {
                p.voiceMicrophone = paramStatus;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_ALARM_ADAS))) {
                p.adasSwitch = paramStatus;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_MotionCheck))) {
                p.motionCheck = paramStatus;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Device_ScreenLight))) {
                p.screenLight = DeviceParamInfo.indexOf(p.screenLightOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_BSD_Item))) {
                p.bsd = DeviceParamInfo.indexOf(p.bsdOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_BSD_Voice_Switch))) {
                p.bsdVoiceSwitch = paramStatus;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_BSD_Voice_Mode))) {
                p.bsdVoiceMode = DeviceParamInfo.indexOf(p.bsdVoiceModeOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_HUD_Mode))) {
                p.hudMode = DeviceParamInfo.indexOf(p.hudModeOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Rear_Mirror))) {
                p.rearMirror = paramStatus;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_BackCar_Signal_Switch))) {
                p.backCarSignalSwitch = paramStatus;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_Mode))) {
                p.parkMode = DeviceParamInfo.indexOf(p.parkModeOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Parking_Sensor))) {
                p.parkingSensor = DeviceParamInfo.indexOf(p.parkingSensorOptions, paramStatus);
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_OSD_Speed))) {
                p.osdSpeed = paramStatus;
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_UNIT_SPEED))) {
                // The lookup uses the string form of the status. A negative result is treated as
                // no match, and the label at the matched position becomes the unit.
                dev.params.speedUnit = DeviceParamInfo.indexOf(dev.params.speedUnitOptions, String.valueOf(paramStatus));
                String newUnit = dev.params.speedUnit >= 0 ? dev.params.speedUnitLabels[dev.params.speedUnit] : null;
                // The global config is changed and saved only when the label differs, ignoring
                // letter case, from the stored unit.
                if (!TextCheckUtils.isBlank(newUnit)
                        && !newUnit.equalsIgnoreCase(DalterexSDK.configMgr.config.getSpeedUnit())) {
                    DalterexSDK.configMgr.config.setSpeedUnit(newUnit);
                    DalterexSDK.configMgr.configDao.save(DalterexSDK.configMgr.config);
                }
            } else if (cmd.equals(findCmdValue(cmdMap, AbsApi.Config_Video_OSD_GPS))) {
                p.osdGps = paramStatus;
            } else if ((dynItem = (DalterexSDK.settingTable != null ? DalterexSDK.settingTable.items.get(cmd) : null)) != null) {
                if (dynItem.values != null) {
                    // When the item has option values, its selection is a position in them.
                    // Without values, the raw status is stored directly.
                    dynItem.selectedIndex = DeviceParamInfo.indexOf(dynItem.values, String.valueOf(paramStatus));
                    // For this one command the selected label also drives videoOsd: "OFF" in any
                    // case gives 0 and any other label gives 1. It applies only when a match was
                    // found.
                    if (cmd.equals("19017") && dynItem.selectedIndex >= 0) {
                        dev.params.videoOsd = dynItem.labels[dynItem.selectedIndex].equalsIgnoreCase("OFF") ? 0 : 1;
                    }
                } else {
                    dynItem.selectedIndex = paramStatus;
                }
            }
        }
    }

    /** Parse the "value" field into the device */
    public void applyDeviceValue(Device dev, JSONObject json) {
        // The raw "value" string, which is empty when absent, is handed whole to the capability
        // parser.
        SocUtils.parseCapability(dev, json.optString("value"));
    }

    /** Parse recording status */
    public void applyRecordStatus(Device dev, JSONObject json) {
        // The key is read as spelled. Only 1 marks recording as started; any other value,
        // including a missing key, marks it stopped.
        if (json.optInt("RecodStatus", 0) == 1) {
            dev.recordInfo.started();
        } else {
            dev.recordInfo.stoped();
        }
    }

    /** Parse SD card info */
    public void applySdCardInfo(Device dev, JSONObject json) {
        // The sizes arrive in megabytes and are scaled to bytes. For example, a capacity of 30000
        // gives 31457280000.
        dev.sdCapacity = json.optInt("capacity") * 1024 * 1024L;
        dev.params.sdFree = json.optInt("free_space") * 1024 * 1024L;
        // A zero or missing capacity sets the card state to 2. A non-zero capacity leaves the
        // state as it was.
        if (dev.sdCapacity == 0) {
            dev.status.sdcardState = 2;
        }
    }

    /** Parse file list and post to AlbumService */
    public void applyFileList(Device dev, JSONObject json) {
        JSONArray array = json.optJSONArray("List");
        // An absent or empty list only logs a warning. The method still posts four empty lists, so
        // listeners are notified either way.
        if (array == null || array.length() == 0) {
            Logger.warn("AllWinHandleHelper", "file list is null.");
        }

        List<RemoteFile> videos = new LinkedList<RemoteFile>();
        List<RemoteFile> srvideos = new LinkedList<RemoteFile>();
        List<RemoteFile> images = new LinkedList<RemoteFile>();
        List<RemoteFile> emmvideos = new LinkedList<RemoteFile>();
        // The time is held across loop iterations, so an item without a time inherits the previous
        // item's timestamp. Before any timestamp is seen it is 0.
        long time = 0;
        // The formatter expects fourteen digits running from year down to second and is passed to
        // the timestamp parser for each item.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        for (int i = 0; array != null && i < array.length(); ++i) {
            JSONObject json_fileItem = array.optJSONObject(i);
            if (json_fileItem == null) {
                continue;
            }
            String strPath = json_fileItem.optString("fpath");
            String strName = json_fileItem.optString("name");

            String strTime = json_fileItem.optString("time");
            if (!TextCheckUtils.isBlank(strTime)) {
                time = SocUtils.parseTimestamp(strTime, sdf);
            }

            int iType = json_fileItem.optInt("type");

            // This skip happens after the time is parsed, so a pathless item's time still carries
            // over to the items after it.
            if (TextCheckUtils.isBlank(strPath)) {
                continue;
            }
            if (TextCheckUtils.isBlank(strName)) {
                // Without a name, the file name is taken from the path.
                strName = FileUtils.getFileName(strPath);
            }
            if (iType == 6 || iType == 7) { // 图片
                RemoteFile picture = new RemoteImage();
                picture.createTime = time;
                picture.name = strName;
                picture.remoteUrl = strPath;
                if (dev.isMultiCam()) {
                    // On multi-camera devices, type 7 gets position 2 and type 6 gets position 1.
                    picture.postion = iType == 7 ? 2 : 1;
                }
                images.add(picture);
            } else {
                RemoteFile video = new RemoteVideo();
                video.createTime = time;
                video.name = strName;
                video.remoteUrl = strPath;
                if (dev.isMultiCam()) {
                    // On multi-camera video, types 1, 3 and 5 get position 2 and every other type
                    // gets position 1.
                    video.postion = (iType != 1 && iType != 3 && iType != 5) ? 1 : 2;
                }
                // Types 2 and 3 go to the second list with makeType 1, types 4 and 5 go to the
                // fourth with makeType 8, and every other type, unknown ones included, counts as a
                // plain video.
                if (iType == 2 || iType == 3) {
                    video.makeType = 1;
                    srvideos.add(video);
                } else if (iType == 4 || iType == 5) {
                    video.makeType = 8;
                    emmvideos.add(video);
                } else {
                    videos.add(video);
                }
            }
        }

        // Each list is sorted by RemoteFile's own natural ordering before it is posted.
        Collections.sort(images);
        Collections.sort(videos);
        Collections.sort(srvideos);
        Collections.sort(emmvideos);

        // The lists are passed in a fixed order: images, plain videos, type 2/3 videos, then type
        // 4/5 videos.
        DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(images, videos, srvideos, emmvideos);
    }
}
