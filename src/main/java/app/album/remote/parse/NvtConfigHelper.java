/*
 * Translates camera XML responses into app settings. One parse fills the record resolution list.
 * Another turns each command's menu into parallel value and label arrays. A third maps the current
 * value reported for each command onto those arrays. loadMenuOptions must run before
 * applyCmdValues on the same instance, because it rebuilds validCmdSet, which can filter the
 * commands applyCmdValues accepts, and sets usesParkModeCmd, which decides how the parking guard
 * value is read. Commands are matched to settings through isCmdInMap, and commands that match no
 * known setting go to the global settings table when it holds an item for them.
 */
package app.album.remote.parse;

import android.util.Log;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.net.model.XmlRspMsg;
import app.threads.Logger;
import app.threads.StringUtils;
import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import app.camera.cmd.CommandSpec;
import app.nvt.device.NvtSettingHelper;
import app.capability.profile.NeoMeCapabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps state between calls, so the instance that loaded the menus should also be the one that
 * applies the values.
 */
public class NvtConfigHelper {
    /**
     * Commands seen in the last menu document plus four always-accepted commands. Rebuilt from
     * scratch by each loadMenuOptions call and consulted by applyCmdValues only when
     * NvtSettingHelper.isCheckValidSettingItem is true.
     */
    public Set<String> validCmdSet = new HashSet<>();
    /**
     * True only when the last loadMenuOptions call found a command 3101 menu that is not an on/off
     * pair. applyCmdValues then reads the parking guard value as a park mode index instead of a
     * raw switch value.
     */
    public boolean usesParkModeCmd = false;


    /**
     * Builds the record resolution list from a document whose root holds one element per
     * resolution, each with Name, Size, Index, FrameRate and Type children. Type is stored as
     * position and acts as a filter, and the display label is either the size or the name
     * depending on app mode.
     */
    public void parseRecordResolutions(Device device, DeviceParamInfo appConfig, Document doc){
        NodeList baseNodeList = doc.getChildNodes();
        // An empty document returns at once and leaves the existing resolution options untouched.
        if (baseNodeList.getLength() <= 0) {
            return;
        }
        List<DeviceParamInfo.RecordResolutionInfo> recordResolutionInfoList = new ArrayList<>();
        List<String> options = new ArrayList<>();

        // Only the first top-level node is treated as the root; its children are the resolution
        // entries.
        Node mainNode = baseNodeList.item(0);
        NodeList childNodeList = mainNode.getChildNodes();
        // Whitespace text nodes between elements are visited too; none of their children match a
        // known name, so they yield an info with no fields read from the document.
        for (int i = 0; i < childNodeList.getLength(); i++) {
            Node node = childNodeList.item(i);
            NodeList parSubNodeList = node.getChildNodes();
            DeviceParamInfo.RecordResolutionInfo info = new DeviceParamInfo.RecordResolutionInfo();
            for (int j = 0; j < parSubNodeList.getLength(); j++) {
                Node subNode = parSubNodeList.item(j);
                if ("Name".equals(subNode.getNodeName())) {
                    info.name = subNode.getTextContent();
                } else if ("Size".equals(subNode.getNodeName())) {
                    info.size = subNode.getTextContent();
                } else if ("Index".equals(subNode.getNodeName())) {
                    // Integer.valueOf throws NumberFormatException on non-numeric or space-padded
                    // text, which aborts the whole parse before anything is stored.
                    info.index = Integer.valueOf(subNode.getTextContent());
                } else if ("FrameRate".equals(subNode.getNodeName())) {
                    info.frameRate = subNode.getTextContent();
                } else if ("Type".equals(subNode.getNodeName())) {
                    // The Type element fills position, which the check below uses to decide
                    // whether the entry is kept.
                    info.position = Integer.valueOf(subNode.getTextContent());
                }
            }
            // Entries with a Type of zero or below are dropped from both the info list and the
            // labels, which keeps the two lists the same length and order.
            if (info.position > 0) {
                recordResolutionInfoList.add(info);
                // For example, an entry with Name 1080P30 and Size 1080P is labelled 1080P in
                // fitcamx mode and 1080P30 in any other mode.
                if (DalterexSDK.appMode == AppMode.fitcamx) { //只显示分辨率如: 1080P
                    options.add(info.size);
                } else {
                    options.add(info.name);
                }
            }
        }
        // Both fields are replaced together and only when at least one entry survived, so a
        // document with no usable entries keeps the previous resolutions.
        if (recordResolutionInfoList.size() > 0) {
            appConfig.videoGraphicQCOptions = recordResolutionInfoList;
            appConfig.videoGraphicQCLabels = options.toArray(new String[options.size()]);
        }
    }

    /**
     * 加载配置文件下的所有cmd对应的枚举选项
     */
    public void loadMenuOptions(Device device, DeviceParamInfo appConfig, Document doc) {
        // Reads a document whose root holds one element per setting, each with a Cmd child and a
        // MenuList child of Option elements carrying Index and Id. Each menu becomes two parallel
        // arrays: values hold the option indexes as strings and labels hold the Id texts. The
        // first matching command check routes the arrays to an appConfig or device.params field,
        // and unmatched commands go to the settings table. Also rebuilds validCmdSet and resets
        // usesParkModeCmd for applyCmdValues.
        NodeList baseNodeList = doc.getChildNodes();
        if (baseNodeList.getLength() <= 0) {
            return;
        }
        Node mainNode = baseNodeList.item(0);
        NodeList nodeList = mainNode.getChildNodes();
        Map<String, Node> cmdMap = new HashMap<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            // The key is reset for each entry, so a MenuList that appears before its Cmd in an
            // entry is stored under the empty string.
            String key = "";
            Node node = nodeList.item(i);
            NodeList childNodeList = node.getChildNodes();
            for (int j = 0; j < childNodeList.getLength(); j++) {
                Node childNode = childNodeList.item(j);
                if ("Cmd".equals(childNode.getNodeName())) {
                    key = childNode.getTextContent();
                } else if ("MenuList".equals(childNode.getNodeName())) {
                    // A later entry with the same Cmd replaces the earlier menu. An entry without
                    // a MenuList adds nothing, so its command does not reach validCmdSet.
                    cmdMap.put(key, childNode);
                }
            }
        }
        // Clearing first means commands from an earlier call do not linger in the set.
        validCmdSet.clear();
        validCmdSet.addAll(cmdMap.keySet());
        // These four commands are accepted by applyCmdValues even when the menu document has no
        // menu for them.
        validCmdSet.add(AbsApi.Config_Video_RecordResolution.cmd);
        validCmdSet.add(AbsApi.Media_Play_GetCameraNum.cmd);
        validCmdSet.add(AbsApi.Media_Play_SwitchCamera.cmd);
        validCmdSet.add(AbsApi.Config_UNIT_SPEED.cmd);
        // Reset so the flag reflects only this document; the 3101 branch below may set it again.
        usesParkModeCmd = false;
        // Stays null when the device has no command map, in which case isCmdInMap compares against
        // each setting's built-in cmd only.
        Map<String, CommandSpec> cmdItems = null;
        if (device.cmdMap != null) {
            cmdItems = device.cmdMap.getItems();
        }
        // HashMap iteration order is unspecified, so menus are processed in no set order. Where
        // two commands write the same field, such as park mode from Config_Parking_Mode and from
        // command 3101, the last one processed wins.
        Iterator mapIterator = cmdMap.entrySet().iterator();
        Log.v("NvtConfigHelper","mapIterator***:"+cmdMap.size());
        while (mapIterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) mapIterator.next();
            Node menuNode = (Node) pairs.getValue();
            // Only Option children of the MenuList are read; other child nodes, such as whitespace
            // text, are ignored.
            NodeList menuNodeList = menuNode.getChildNodes();
            List<String> optionList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();
            for (int i = 0; i < menuNodeList.getLength(); i++) {
                Node node = menuNodeList.item(i);
                if ("Option".equals(node.getNodeName())) {
                    // Starts at 0 for each Option, so an Option with no Index, or with its Id
                    // before its Index, is paired with index 0.
                    int opIndex = 0; //选项索引
                    NodeList nodeList1 = node.getChildNodes();
                    String value = "";
                    for (int j = 0; j < nodeList1.getLength(); j++) {
                        Node cNode = nodeList1.item(j);
                        if ("Index".equals(cNode.getNodeName())) {
                            // parseInt throws on non-numeric text and ends the whole call, leaving
                            // the menus already processed applied.
                            opIndex = Integer.parseInt(cNode.getTextContent());
                        } else if (opIndex >= 0 && "Id".equals(cNode.getNodeName())) {
                            value = cNode.getTextContent();
                            // Options with an empty Id or OPTION_NOT_SUPPORT are left out. The
                            // value and label are added together, so both lists always stay the
                            // same length.
                            if (!StringUtils.isEmpty(value) && !value.equalsIgnoreCase("OPTION_NOT_SUPPORT")) {
                                valueList.add(value);
                                optionList.add(String.valueOf(opIndex));
                            }
                            Log.v("NvtConfigHelper","mapIterator==="+pairs.getKey()+"  index:"+opIndex+"="+cNode.getTextContent());
                        }
                    }
                }
            }
            String[] labels;
            // values[i] is the option index and labels[i] is its Id. For example, Options (0,
            // 1080P) and (2, 720P) give values [0, 2] and labels [1080P, 720P], so the values can
            // have gaps.
            String[] values = optionList.toArray(new String[optionList.size()]);
            labels = valueList.toArray(new String[valueList.size()]);
            // The check needs exactly OFF then ON, compared ignoring case. Such menus are neither
            // stored nor put in the settings table, though the command stays in validCmdSet.
            if (labels.length == 2 && labels[0].equalsIgnoreCase("OFF") && labels[1].equalsIgnoreCase("ON")) { //开关类选项跳过
                continue;
            }
            // Branches are tried in order and the first match wins, so a command that matches
            // several settings is stored only for the earliest one.
            if (isCmdInMap(cmdItems,AbsApi.Config_Snapshot_ImageSize,(String) pairs.getKey())) {
                appConfig.captureResolutionOptions = values;
                appConfig.captureResolutionLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Snapshot_ImageSize,(String) pairs.getKey())) {
                appConfig.captureQualityOptions = values;
                appConfig.captureQualityLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Video_FileDuration,(String) pairs.getKey())) {
                appConfig.recordFileDurationOptions = values;
                appConfig.recordFileDurationLabels = labels;
                if (DalterexSDK.appMode == AppMode.fitcamx) { //过滤off选项
                    // Both arrays have equal length, so labels[i] is in range. optionList and
                    // valueList still match values and labels here, so removing index i from both
                    // keeps them parallel. For example, labels [off, 1min, 3min] with values [0,
                    // 1, 2] become [1min, 3min] and [1, 2]. Only the first off entry is removed.
                    for (int i = 0; i< values.length; i++) {
                        if (labels[i].equalsIgnoreCase("off")) {
                            // A menu whose only option is off keeps that option, so the setting
                            // never ends up with no options.
                            if (labels.length - 1 > 0) {
                                optionList.remove(i);
                                valueList.remove(i);
                                appConfig.recordFileDurationOptions = optionList.toArray(new String[optionList.size()]);
                                appConfig.recordFileDurationLabels = valueList.toArray(new String[valueList.size()]);
                            }
                            break;
                        }
                    }
                }
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Exposure,(String) pairs.getKey())) {
                appConfig.movieExposureOptions = values;
                appConfig.movieExposureLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Snapshot_SensorLevel,(String) pairs.getKey())) {
                appConfig.gSensorOptions = values;
                appConfig.gSensorLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_Sensor,(String) pairs.getKey())) {
                appConfig.parkingSensorOptions = values;
                //数字标签转换为灵敏度名称
                if (labels.length > 1 && !"low".equalsIgnoreCase(labels[1])) {
                    // Conversion runs only when there are at least two labels and the second is
                    // not already low, so a menu that already uses names is left alone. For
                    // example, [0, 1, 2, 3] becomes [off, low, middle, high], and any other label
                    // text is kept as it is.
                    for (int i = 0; i < labels.length; i++) {
                        if ("0".equals(labels[i])) {
                            labels[i] = "off";
                        } else if ("1".equals(labels[i])) {
                            labels[i] = "low";
                        } else if ("2".equals(labels[i])) {
                            labels[i] = "middle";
                        } else if ("3".equals(labels[i])) {
                            labels[i] = "high";
                        }
                    }
                }
                // Assigned after the loop, so the renamed labels are the ones stored.
                appConfig.parkingSensorLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Video_DisplayMode,(String) pairs.getKey())) {
                appConfig.displayModeOptions = values;
                appConfig.displayModeLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_DurationLimit,(String) pairs.getKey())) {
                appConfig.timelapseRecDurationOption = values;
                appConfig.timelapseRecDurationLabels = labels;
                // The labels array was already stored above and is edited in place, so the stored
                // labels change too. replace removes every occurrence of Timelapse in the label;
                // for example, Timelapse10s becomes 10s.
                if (labels.length > 0) {
                    for (int i = 0; i < labels.length; i++) {
                        if (labels[i].startsWith("Timelapse")) {
                            labels[i] = labels[i].replace("Timelapse", "");
                        }
                    }
                }
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_RecFrame,(String) pairs.getKey())) {
                appConfig.timelapseRecFrameRateOptions = values;
                appConfig.timelapseRecFrameRateLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Volgate_level,(String) pairs.getKey())) {
                // Only the labels of this command are kept and its values are not stored. A
                // Config_Volgate_level_items menu processed afterwards replaces these labels.
                appConfig.voltageLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Volgate_level_items,(String) pairs.getKey())) {
                appConfig.voltageOptions = values;
                appConfig.voltageLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_format_type,(String) pairs.getKey())) {
                appConfig.formateTypeOptions = values;
                appConfig.formateTypeLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_format_time_duration,(String) pairs.getKey())) {
                appConfig.formateTimeDurationOptions = values;
                appConfig.formateTimeDurationLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Dev_WorkMode,(String) pairs.getKey())) {
                appConfig.devWorkModeOptions = values;
                appConfig.devWorkModeLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Media_Play_SwitchCamera,(String) pairs.getKey())) {
                // An empty camera menu leaves camNumOptions as it was, so applyCmdValues can still
                // fill in defaults later.
                if (values != null && values.length > 0) {
                    appConfig.camNumOptions = values;
                }
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Microphone_Record_Sentivity,(String) pairs.getKey())) {
                appConfig.micSensitivityOptions = values;
                appConfig.micSensitivityLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_Mode,(String) pairs.getKey())) {
                appConfig.parkModeOptions = values;
                appConfig.parkModeLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Video_ENC,(String) pairs.getKey())) {
                // These fields live on device.params, the same place applyCmdValues reads their
                // options from when converting values.
                device.params.videoEncodeOptions = values;
                device.params.videoEncodeLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Video_FILE_FORMAT,(String) pairs.getKey())) {
                device.params.videoFileFormatOptions = values;
                device.params.videoFileFormatLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Device_ScreenLight,(String) pairs.getKey())) {
                device.params.screenLightOptions = values;
                device.params.screenLightLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Device_ScreenSaverDuration,(String) pairs.getKey())) {
                device.params.autoScreenSaverDurationOptions = values;
                device.params.autoScreenSaverDurationLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Basic_Device_SetTheme,(String) pairs.getKey())) {
                device.params.themeOptions = values;
                device.params.themeLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_ALARM_ADAS_ITEMS,(String) pairs.getKey())) {
                device.params.adasItemOptions = values;
                device.params.adasItemLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Voice_SpeakerLevel,(String) pairs.getKey())) {
                device.params.voiceSpeakerOptions = values;
                device.params.voiceSpeakerLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_PowerOff_Delay,(String) pairs.getKey())) {
                device.params.autoPowerOffDurationOptions = values;
                device.params.autoPowerOffDurationLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_UNIT_SPEED,(String) pairs.getKey())) {
                device.params.speedUnitOptions = values;
                device.params.speedUnitLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Watermark_Items,(String) pairs.getKey())) {
                device.params.videoOsdItemOptions = values;
                device.params.videoOsdItemLabels = labels;
            } else if ("3101".equals(pairs.getKey())) { //3101 可能是驻车守护开关或停车模式
                //判断出是哪个协议
                if (labels.length == 2 && (labels[0].equalsIgnoreCase("ON") || labels[1].equalsIgnoreCase("ON"))) {
                    // Reached only when 3101 matched none of the earlier checks. Two labels with
                    // ON among them, for example ON then OFF, which the OFF/ON skip above does not
                    // catch, are logged as a parking guard switch and nothing is stored.
                    Logger.w("NvtConfigHelper", "is Config_Parking_Guard");
                } else {
                    Logger.w("NvtConfigHelper", "is Config_Parking_Mode 3101");
                    // Any other 3101 menu is stored as the park mode menu, replacing one stored by
                    // the Config_Parking_Mode branch if that ran earlier.
                    appConfig.parkModeOptions = values;
                    appConfig.parkModeLabels = labels;
                    usesParkModeCmd = true; //3101 按停车模式处理
                }
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Play_SlowMotion,(String) pairs.getKey())) {
                appConfig.slowMotionPlayOptions = values;
                appConfig.slowMotionPlayLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Motion_Detect,(String) pairs.getKey())) {
                appConfig.motionDetectOptions = values;
                appConfig.motionDetectLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Driving_Fatigue,(String) pairs.getKey())) {
                appConfig.drivingFatigueDurationOptions = values;
                appConfig.drivingFatigueDurationLabels = labels;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_bitRate,(String) pairs.getKey())) {
                appConfig.bitRateOptions = values;
                appConfig.bitRateLabels = labels;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_color,(String) pairs.getKey())) {
                appConfig.videoColorOptions = values;
                appConfig.videoColorLabels = labels;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Snapshot_ImageQuality,(String) pairs.getKey())) {
                appConfig.captureQualityOptions = values;
                appConfig.captureQualityLabels = labels;
            }  else if (isCmdInMap(cmdItems,AbsApi.Config_ANTI_FLICKER,(String) pairs.getKey())) {
                appConfig.antiFlickerOptions = values;
                appConfig.antiFlickerLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_BSD_Item,(String) pairs.getKey())) {
                appConfig.bsdOptions = values;
                appConfig.bsdLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_BSD_Voice_Mode,(String) pairs.getKey())) {
                appConfig.bsdVoiceModeOptions = values;
                appConfig.bsdVoiceModeLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_HUD_Mode,(String) pairs.getKey())) {
                appConfig.hudModeOptions = values;
                appConfig.hudModeLabels = labels;
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Rear_Mirror,(String) pairs.getKey())) {
                device.params.rearMirrorOptions = values;
                device.params.rearMirrorLabels = labels;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Basic_Device_SetLanguage,(String) pairs.getKey())) {
                device.params.languageOptions = values;
                device.params.languageLabels = labels;
                //语言代码转换为显示名称
                if (labels.length > 0) {
                    // Device language codes are swapped for display names in place, and a code
                    // missing from the map keeps its own text; for example, [EN, XX] becomes
                    // [English, XX]. labels and languageLabels are the same array, while
                    // languageOptions keep the option indexes.
                    Map<String, String> nvtRemoteLangMap = new HashMap<>();
                    nvtRemoteLangMap.put("EN", "English");
                    nvtRemoteLangMap.put("FR", "Français");
                    nvtRemoteLangMap.put("ES", "Español");
                    nvtRemoteLangMap.put("PO", "Português");
                    nvtRemoteLangMap.put("DE", "Deutsch");
                    nvtRemoteLangMap.put("IT", "Italiano");
                    nvtRemoteLangMap.put("SC", "简体中文");
                    nvtRemoteLangMap.put("TC", "繁體中文");
                    nvtRemoteLangMap.put("RU", "Русский");
                    nvtRemoteLangMap.put("RUS", "Русский");
                    nvtRemoteLangMap.put("JP", "日本語");
                    nvtRemoteLangMap.put("KR", "한국어");
                    nvtRemoteLangMap.put("POL", "Polski");
                    nvtRemoteLangMap.put("CZ", "Česky");
                    nvtRemoteLangMap.put("SK", "Slovenský");
                    nvtRemoteLangMap.put("HU", "Hungarian");
                    nvtRemoteLangMap.put("NL", "Nederlands");
                    nvtRemoteLangMap.put("SVE", "Dansk");
                    nvtRemoteLangMap.put("HE", "תירבע הפש");
                    nvtRemoteLangMap.put("VN", "ViệtName");
                    nvtRemoteLangMap.put("TR", "türkçe");
                    nvtRemoteLangMap.put("TUR", "türkçe");
                    nvtRemoteLangMap.put("UA", "Українська");
                    nvtRemoteLangMap.put("FI", "Suomi");
                    nvtRemoteLangMap.put("PL", "Polski");
                    nvtRemoteLangMap.put("CS", "Česko");
                    for (int i = 0; i < labels.length; i++) {
                        String langStr = nvtRemoteLangMap.get(labels[i]);
                        if (!StringUtils.isEmpty(langStr)) {
                            device.params.languageLabels[i] = langStr;
                        }
                    }
                }
            } else if (isCmdInMap(cmdItems, AbsApi.Config_Video_RecordResolution, (String) pairs.getKey())) {
                // Builds one info per option, taking the name from the label and the index from
                // the option index. values hold strings made from parsed ints, so Integer.valueOf
                // cannot fail here, and the equal lengths keep values[i] in range.
                if (labels.length > 0) {
                    List<String> options1 = new ArrayList<>();
                    List<DeviceParamInfo.RecordResolutionInfo> recordResolutionInfoList = new ArrayList<>();
                    DeviceParamInfo.RecordResolutionInfo info = null;
                    for (int i = 0; i < labels.length; i++) {
                        info = new DeviceParamInfo.RecordResolutionInfo();
                        info.name = labels[i];
                        info.index = Integer.valueOf(values[i]);
                        options1.add(info.name);
                        recordResolutionInfoList.add(info);
                    }
                    if (recordResolutionInfoList.size() > 0) {
                        // Unlike parseRecordResolutions, which writes appConfig, this path writes
                        // device.params and leaves size, frameRate and position unset.
                        device.params.videoGraphicQCOptions = recordResolutionInfoList;
                        device.params.videoGraphicQCLabels = options1.toArray(new String[options1.size()]);
                    }
                }
            } else {
                // Nothing is stored when the table is absent or has no item for the command.
                // applyCmdValues later looks up the selected value in item.values.
                DeviceSettingsTable settingsTable = DalterexSDK.settingTable;
                if (settingsTable != null) {  //其余cmd的选项存入设置表
                    SettingItem item = settingsTable.items.get((String) pairs.getKey());
                    if (item != null) {
                        item.values = values;
                        item.labels = labels;
                    }
                }
            }

        }
    }


    /**
     * Decides whether cmd belongs to the setting api. If the device command map has an entry under
     * api.name(), only that entry's command is checked. Otherwise the api's built-in cmd string is
     * used, and an empty built-in cmd never matches. The built-in check is String.contains, a
     * containment test rather than equality, so it matches when cmd occurs anywhere within
     * api.cmd.
     */
    public final boolean isCmdInMap(Map<String, CommandSpec> map, AbsApi api, String cmd) {
        boolean isHas = false;
        if (map != null) {
            CommandSpec spec = map.get(api.name());
            if (spec != null) {
                // When the device defines the setting, the built-in cmd is not consulted even if
                // the device's command does not match.
                isHas = spec.command.contains(cmd);  //优先使用设备配置的cmd
            } else if (!StringUtils.isEmpty(api.cmd) ){
                isHas = api.cmd.contains(cmd);
            }
        } else  if (!StringUtils.isEmpty(api.cmd) ){
            // Without a device command map, every check falls back to the built-in cmd.
            isHas = api.cmd.contains(cmd);
        }
        return isHas;
    }


    /**
     * 根据设备返回的命令值设置参数
     */
    public void applyCmdValues(Device device, DeviceParamInfo appConfig, Document doc, XmlRspMsg deviceResult) {
        // Reads a document whose root lists elements as command/value pairs and stores each value
        // in the field for its command. Values of settings that have a menu are converted with
        // DeviceParamInfo.indexOf against the options array from loadMenuOptions; plain switches
        // and levels are stored raw. Relies on loadMenuOptions having run first for validCmdSet,
        // usesParkModeCmd and the option arrays.
        NodeList baseNodeList = doc.getChildNodes();
        if (baseNodeList.getLength() <= 0) {
            return;
        }
        Node mainNode = baseNodeList.item(0);
        NodeList nodeList = mainNode.getChildNodes();
        int length = nodeList.getLength();
        // Only element nodes are kept, so whitespace text between elements does not shift the
        // pairing below.
        List<Element> dataList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                dataList.add(element);
            }
        }
        Map<String, CommandSpec> cmdItems = null;
        if (device.cmdMap != null) {
            cmdItems = device.cmdMap.getItems();
        }
        // Elements are consumed two at a time: the one at an even position gives the command and
        // the next one its value. For example, elements [2002, 1, 3001, 0] give (2002, 1) and
        // (3001, 0). The bound size - 1 drops an unpaired trailing element.
        for (int i = 0; i < dataList.size() - 1; i = i + 2) {
            String cmd = dataList.get(i).getTextContent();
            // Filtering applies only when NvtSettingHelper.isCheckValidSettingItem is set.
            // Commands missing from validCmdSet are then skipped before their value is parsed.
            if (NvtSettingHelper.isCheckValidSettingItem) {
                if (validCmdSet == null || !validCmdSet.contains(cmd)) {
                    Logger.verbose("NvtConfigHelper", "the cmd is not in settingCmdSet:" + cmd);
                    continue;
                }
            }
            // A non-numeric value throws NumberFormatException and ends the call, leaving earlier
            // pairs applied.
            int valueIndex = Integer.parseInt(dataList.get(i + 1).getTextContent());
            // As in loadMenuOptions, the first matching branch wins, so branch order decides which
            // field is updated for a command that matches several settings.
            if (isCmdInMap(cmdItems, AbsApi.Config_Snapshot_ImageSize, cmd)) {
                appConfig.captureResolution = DeviceParamInfo.indexOf(device.params.captureResolutionOptions, String.valueOf(valueIndex));
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Snapshot_ImageQuality,cmd)) {
                appConfig.captureQuality = DeviceParamInfo.indexOf(device.params.captureQualityOptions, String.valueOf(valueIndex));
            }else if (isCmdInMap(cmdItems,AbsApi.Config_Video_FileDuration,cmd)) {
                appConfig.recordFileDuration = DeviceParamInfo.indexOf(device.params.recordFileDurationOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_WideDynamic,cmd)) {
                // The raw value is stored first. For isNeoMe devices it is inverted, so 1 becomes
                // 0 and 0 becomes 1, and any other value becomes -1.
                appConfig.wdrSwitch = valueIndex;
                if (NeoMeCapabilities.isNeoMe) {
                    if (valueIndex == 1) {
                        valueIndex = 0;
                    } else if (valueIndex == 0) {
                        valueIndex = 1;
                    } else {
                        valueIndex = -1;
                    }
                    appConfig.wdrSwitch = valueIndex;
                }
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_MotionCheck,cmd)) {
                appConfig.motionCheck = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Watermark,cmd) || isCmdInMap(cmdItems,AbsApi.Config_Video_Watermark_Items,cmd)) {
                // Both watermark commands share this branch. When OSD item options exist, the
                // value is treated as the item choice; otherwise it is treated as the watermark
                // switch value.
                if (appConfig.videoOsdItemOptions != null && appConfig.videoOsdItemOptions.length > 0) {
                    appConfig.videoOsdItem = valueIndex;
                } else {
                    appConfig.videoOsd = valueIndex;
                }
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Voice_Microphone,cmd)) {
                appConfig.voiceMicrophone = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Voice_Speaker_Switch,cmd)) {
                appConfig.voiceSpeakerSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Voice_Ctrl_Switch,cmd)) {
                appConfig.voiceCtrlSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_ALARM_ADAS,cmd)) {
                appConfig.adasSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_ALARM_ADAS_ITEMS,cmd)) {
                appConfig.adasItem = DeviceParamInfo.indexOf(device.params.adasItemOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Snapshot_SensorLevel,cmd)) {
                appConfig.gSensor = DeviceParamInfo.indexOf(device.params.gSensorOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_Sensor,cmd)) {
                appConfig.parkingSensor = DeviceParamInfo.indexOf(device.params.parkingSensorOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Media_Play_SwitchCamera,cmd)) {
                // The camera index is stored raw, not looked up in camNumOptions.
                appConfig.camNumIndex = valueIndex;
                if (valueIndex > 0) {  //配置缺失时补上默认镜头选项
                    if (appConfig.camNumOptions == null || appConfig.camNumOptions.length == 0) {
                        appConfig.camNumOptions = new String[]{"0", "1", "2"};
                    }
                }
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Exposure,cmd)) {
                appConfig.movieExposure = DeviceParamInfo.indexOf(device.params.movieExposureOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_RecordResolution,cmd)) {
                DeviceParamInfo.RecordResolutionInfo info = new DeviceParamInfo.RecordResolutionInfo();
                // Only the index is set; the name and other fields of the new info stay unset and
                // are not looked up in videoGraphicQCOptions.
                info.index = valueIndex;
                device.params.videoGraphicQC = info;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_RecFrame,cmd)) {
                appConfig.timelapseRecFrameRate = DeviceParamInfo.indexOf(device.params.timelapseRecFrameRateOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_DurationLimit,cmd)) {
                device.params.timelapseRecDuration = DeviceParamInfo.indexOf(device.params.timelapseRecDurationOption, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Volgate_level,cmd)) {
                // The cast applies before the division, so the result is a float in tenths; for
                // example, 125 gives 12.5.
                device.params.voltage = (float) valueIndex/10.0F;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Volgate_level_items,cmd)) {
                device.params.voltageIndex = DeviceParamInfo.indexOf(device.params.voltageOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_format_type,cmd)) {
                device.params.formateType = DeviceParamInfo.indexOf(device.params.formateTypeOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_format_time_duration,cmd)) {
                device.params.formateTimeDuration = DeviceParamInfo.indexOf(device.params.formateTimeDurationOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Horizontal_MIRROR,cmd)) {
                device.params.horizontalMirrorMode = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_ALL_MIRROR,cmd)) {
                device.params.allMirrorMode = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Vertical_FLIP,cmd)) {
                device.params.verticalMirrorMode = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Rear_Mirror,cmd)) {
                // Falls back to the raw value when no rear mirror menu was loaded.
                if (device.params.rearMirrorOptions != null) {
                    device.params.rearMirror = DeviceParamInfo.indexOf(device.params.rearMirrorOptions, String.valueOf(valueIndex));
                } else {
                    device.params.rearMirror = valueIndex;
                }
            }
            else if (isCmdInMap(cmdItems,AbsApi.Media_Video_GetRecordStatus,cmd)) {
                //录像状态不在此处理
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Tilt_Snapshoot,cmd)) {
                device.params.tiltSnapshootSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_AntiProtect,cmd)) {
                device.params.antiProtect = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Dev_WorkMode,cmd)) {
                device.params.devWorkMode = valueIndex;
                device.params.devWorkMode = DeviceParamInfo.indexOf(device.params.devWorkModeOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Power_save,cmd)) {
                device.params.powerSaveSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Microphone_Record_Sentivity,cmd)) {
                device.params.micSensitivity = DeviceParamInfo.indexOf(device.params.micSensitivityOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_ENC,cmd)) {
                device.params.videoEncode = DeviceParamInfo.indexOf(device.params.videoEncodeOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_FILE_FORMAT,cmd)) {
                device.params.videoFileFormat = DeviceParamInfo.indexOf(device.params.videoFileFormatOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_OSD_Speed,cmd)) {
                device.params.osdSpeed = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Super_night,cmd)) {
                device.params.videoSuperNight = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_LER,cmd)) {
                device.params.videoLER = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Device_ScreenLight,cmd)) {
                device.params.screenLight = DeviceParamInfo.indexOf(device.params.screenLightOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Device_ScreenSaverDuration,cmd)) {
                device.params.autoScreenSaverDuration = DeviceParamInfo.indexOf(device.params.autoScreenSaverDurationOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_VOICE_EMOTION_TIP,cmd)) {
                device.params.emotionTip = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Voice_StartUp,cmd)) {
                device.params.startupVoiceSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Basic_Device_SetTheme,cmd)) {
                device.params.theme = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Manage_Sdcard_Select,cmd)) {
                device.params.sdcard = DeviceParamInfo.indexOf(device.params.sdcardOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Voice_SpeakerLevel,cmd)) {
                device.params.voiceSpeaker = DeviceParamInfo.indexOf(device.params.voiceSpeakerOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_PowerOff_Delay,cmd)) {
                device.params.autoPowerOffDuration = DeviceParamInfo.indexOf(device.params.autoPowerOffDurationOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Basic_Device_SetLanguage,cmd)) {
                device.params.language = DeviceParamInfo.indexOf(device.params.languageOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_UNIT_SPEED,cmd)) {
                String unit = null;
                // When both option and label arrays exist, the unit is taken from the label at the
                // matched position. A negative match leaves unit null, so the saved unit is not
                // changed.
                if (device.params.speedUnitOptions != null && device.params.speedUnitLabels != null) {
                    device.params.speedUnit = DeviceParamInfo.indexOf(device.params.speedUnitOptions, String.valueOf(valueIndex));
                    if (device.params.speedUnit >= 0) {
                        unit = appConfig.speedUnitLabels[appConfig.speedUnit];
                    }
                } else {
                    //没有配置选项时：1 为 MPH，其他为 KMH
                    unit = valueIndex == 1 ? "MPH" : "KMH";
                }
                // The unit is saved through configMgr only when it differs, ignoring case, from
                // the one already saved, which avoids a save on every value read.
                if (!StringUtils.isEmpty(unit) && !unit.equalsIgnoreCase(DalterexSDK.configMgr.config.getSpeedUnit())) {
                    DalterexSDK.configMgr.config.setSpeedUnit(unit);
                    DalterexSDK.configMgr.configDao.save(DalterexSDK.configMgr.config);
                }
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Voice_Tone,cmd)) {
                //neome 的开关取值与其他设备相反
                if (NeoMeCapabilities.isNeoMe) {
                    if (valueIndex == 1) {
                        valueIndex = 0;
                    } else if (valueIndex == 0) {
                        valueIndex = 1;
                    } else {
                        valueIndex = -1; //未支持的值
                    }
                }
                device.params.toneSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_Guard,cmd)) {
                // usesParkModeCmd comes from loadMenuOptions. When the 3101 menu was treated as
                // park mode, this value is looked up in parkModeOptions; otherwise it is kept raw
                // as the parking guard switch.
                if (usesParkModeCmd) {
                    device.params.parkMode = DeviceParamInfo.indexOf(device.params.parkModeOptions, String.valueOf(valueIndex));
                    Logger.w("NvtConfigHelper", "handle Baseinfo not defined appConfig: " + valueIndex + ", cmd:" + cmd);
                } else {
                    device.params.parkProtect = valueIndex;
                }
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Play_SlowMotion,cmd)) {
                device.params.slowMotionPlay = DeviceParamInfo.indexOf(device.params.slowMotionPlayOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_Mode,cmd)) {
                device.params.parkMode = DeviceParamInfo.indexOf(device.params.parkModeOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Motion_Detect,cmd)) {
                device.params.motionDetect = DeviceParamInfo.indexOf(device.params.motionDetectOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Parking_Vibration_Rec,cmd)) {//驻车录像
                device.params.vibrationRecSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Driving_Fatigue,cmd)) {
                device.params.drivingFatigueDuration = DeviceParamInfo.indexOf(device.params.drivingFatigueDurationOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_bitRate,cmd)) {
                device.params.bitRate = DeviceParamInfo.indexOf(device.params.bitRateOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_color,cmd)) {
                device.params.videoColor = DeviceParamInfo.indexOf(device.params.videoColorOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Watermark_LOGO,cmd)) {// logo Watermark
                device.params.logoOSDSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Pre_Rec,cmd)) { // pre
                device.params.preRecSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_Video_Delay_Rec,cmd)) {// delay
                device.params.delayRecSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_ANTI_FLICKER,cmd)) {// 抗频闪
                device.params.antiFlicker = DeviceParamInfo.indexOf(device.params.antiFlickerOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_BSD_Item,cmd)) {// bsd
               device.params.bsd = DeviceParamInfo.indexOf(device.params.bsdOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_BSD_Voice_Switch,cmd)) {// bsd语音开关
                device.params.bsdVoiceSwitch = valueIndex;
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_BSD_Voice_Mode,cmd)) {// bsd语音模式
                device.params.bsdVoiceMode = DeviceParamInfo.indexOf(device.params.bsdVoiceModeOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_HUD_Mode,cmd)) {// HUD Mode
                device.params.hudMode = DeviceParamInfo.indexOf(device.params.hudModeOptions, String.valueOf(valueIndex));
            }
            else if (isCmdInMap(cmdItems,AbsApi.Config_BackCar_Signal_Switch,cmd)) {// backcar signal
                device.params.backCarSignalSwitch = valueIndex;
            }
            else { //其余cmd的值写入设置表
                // Commands with no dedicated branch update the settings table item for that
                // command, if the table exists and has one.
                DeviceSettingsTable settingsTable = DalterexSDK.settingTable;
                if (settingsTable != null) {
                    SettingItem item = settingsTable.items.get(cmd);
                    if (item != null) {
                        if (valueIndex == 1001) {//1001 表示隐藏该设置项
                            item.selectedIndex = 0xFF; //标识不显示
                        } else {
                            if (item.values != null) {
                                // item.values were set by loadMenuOptions from the command's menu;
                                // without them, the raw value is used as the selection.
                                item.selectedIndex = DeviceParamInfo.indexOf(item.values, String.valueOf(valueIndex));
                            } else {
                                item.selectedIndex = valueIndex;
                            }
                        }
                    }
                }
            }
        }
    }
}
