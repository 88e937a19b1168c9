/*
 * Converts property replies from a camera device into state on a Device object. Settings become
 * indexes and switches in device.params, card, EMMC, GPS and battery state go into device.status,
 * and identity and version fields are saved through the camera service's devDao. Most instance
 * methods take a map of reply values keyed by lower-case property names and find each feature's
 * property through the command specs in device.cmdMap, skipping features whose command or value is
 * missing. Changes that listeners must see are posted on the default EventBus as CameraEBusMsg
 * objects with numeric codes. The static methods build RemoteFile lists from XML file listings and
 * hand them to the album service, and the only instance state is the last accepted GPS fix. Call
 * order matters: parseRecordResolutionOptions must fill the resolution options before
 * parseConfigValues selects one, and parseStreamType's multi-camera switch makes later
 * updateCamOptions calls return early.
 */
package app.camera.config.parser;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.model.TiredInfo;
import com.dalterex.app.core.modules.camera.model.VoltInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.main.AppManager;
import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import app.camera.detect.SocUtils;
import app.camera.cmd.CommandSpec;
import album.device.router.ThumbnailUtil;
import app.util.TextCheckUtils;
import app.threads.Logger;
import app.threads.FileUtils;
import app.net.model.BaseRspMsg;
import app.net.model.XmlRspMsg;
import app.map.geo.GnrmcData;
import app.geo.convert.GpsUtils;
import http.download.HttpDownloader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The only per-instance state is lastGpsInfo, so the static list helpers need no instance. The
 * previous fix carries over from one parseGpsPosition call to the next only when the same instance
 * handles successive replies.
 */
public class DeviceMsgParser {
    /**
     * Last accepted GPS fix, passed to the GnrmcData constructor with each new sentence. It starts
     * null, so the first sentence is built without a predecessor.
     */
    public GnrmcData lastGpsInfo = null;
    /**
     * Http Get 消息解析辅助类
     * 负责将消息解析为对象
     */
    public DeviceMsgParser() {
    }

    /**
     * Rebuilds camNumOptions and camOnlineOptions from Camera.Menu.RearStarus, then posts code
     * 589833 with the raw value when the online flags differ from the array held before the call.
     * It returns at once when parseStreamType has already switched the device to RTSP-av
     * multi-camera mode, so that mode's option arrays are not overwritten.
     */
    public static void updateCamOptions(Device device, Map<String, String> paramMap) {
        if (device.params.isUseRtspAvAsMutilCamera)
            return;

        // A blank or absent RearStarus leaves every option array as it was and posts nothing.
        String value = paramMap.get("Camera.Menu.RearStarus".toLowerCase());
        if (TextCheckUtils.isBlank(value))
            return;

        DeviceParamInfo info = device.params;
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        // Keeps the old array reference before the branches below replace it; the comparison at
        // the end needs it.
        boolean[] onlineOpts = info.camOnlineOptions;

        // The pipe form lists camera names directly: "front|rear" gives two options, both online,
        // and camNumIndex is left as it was.
        if (value.contains("|")) {
            info.camNumOptions = value.split("\\|");
            info.camOnlineOptions = new boolean[info.camNumOptions.length];
            for (int i = 0; i < info.camNumOptions.length; i++) {
                info.camOnlineOptions[i] = true;
            }
        } else {
            // ON takes its option names from the values of the switch-camera command, so that
            // command must exist in cmdMap. The flags mark the first two cameras online and the
            // third offline.
            if (value.equalsIgnoreCase("ON")) {
                if (info.camNumIndex == -1)
                    info.camNumIndex = 0;
                info.camNumOptions = cmdMap.get(AbsApi.Media_Play_SwitchCamera.name()).values;
                info.camOnlineOptions = new boolean[]{true, true, false};
            } else if (value.equalsIgnoreCase("FRM") || value.equalsIgnoreCase("FMR")) {
                // FRM and FMR both mean all three cameras are online; FR and FM keep the same
                // three names and differ only in whether rear or mid is online. In all four named
                // cases camNumIndex is set to 0 only if it was still -1.
                if (info.camNumIndex == -1)
                    info.camNumIndex = 0;
                info.camNumOptions = new String[]{"front", "rear", "mid"};
                info.camOnlineOptions = new boolean[]{true, true, true};
            } else if (value.equalsIgnoreCase("FR")) {
                if (info.camNumIndex == -1)
                    info.camNumIndex = 0;
                info.camNumOptions = new String[]{"front", "rear", "mid"};
                info.camOnlineOptions = new boolean[]{true, true, false};
            } else if (value.equalsIgnoreCase("FM")) {
                if (info.camNumIndex == -1)
                    info.camNumIndex = 0;
                info.camNumOptions = new String[]{"front", "rear", "mid"};
                info.camOnlineOptions = new boolean[]{true, false, true};
            } else if (value.equalsIgnoreCase("OFF")) {
                // OFF keeps the existing option names, marks only the front camera online and
                // forces the selection back to index 0. Any other single value leaves the arrays
                // untouched, so the checks below see the same reference and post nothing.
                info.camOnlineOptions = new boolean[]{true, false, false};
                info.camNumIndex = 0;
            }
        }

        // With no previous flags there is nothing to compare against, so the first report only
        // initialises state and posts no event.
        if (onlineOpts == null || info.camOnlineOptions == null) {
            return;
        }

        // A change in camera count, such as three flags to two, posts once and skips the
        // element-by-element comparison, which would otherwise index past the shorter array.
        if (onlineOpts.length != info.camOnlineOptions.length) {
            // 与之前在线状态不一样时，才发送
            EventBus.getDefault().post(new CameraEBusMsg<>(589833, value));
            return;
        }

        // Same length: flags are compared position by position, and the event is posted from
        // inside the loop once for each position that differs.
        for (int i = 0; i < info.camOnlineOptions.length; i++) {
            if (onlineOpts[i] != info.camOnlineOptions[i]) {
                EventBus.getDefault().post(new CameraEBusMsg<>(589833, value));
            }
        }
    }

    /**
     * Builds RemoteVideo and RemoteImage entries from the file elements of each successful XML
     * reply; a reply's index in responses also identifies the camera on multi-camera devices.
     * resType filters the kinds: 1 keeps only images, 0 keeps only videos, other values keep both,
     * and 2 also tags each video with makeType 1. Null, failed, non-XML and empty replies are
     * skipped, so the result can be empty but is never null.
     */
    public static List<RemoteFile> parseRemoteFileList(Device device, BaseRspMsg[] responses, int resType) {
        List<RemoteFile> filteredFileList = new LinkedList<>();
        for (int i = 0; i < responses.length; i++) {
            BaseRspMsg resp = responses[i];
            if (resp == null || !resp.isSuccess())
                continue;
            if (!(resp instanceof XmlRspMsg))
                continue;

            // Only the parsed DOM of an XmlRspMsg is read; the reply's position i is kept for the
            // camera mapping further down.
            Document doc = ((XmlRspMsg) resp).xml;
            if (doc == null)
                continue;

            // getElementsByTagName finds file elements at any depth of the reply; each child of a
            // file element is matched by node name ignoring case.
            NodeList nodes = doc.getElementsByTagName("file");
            String remoteUrl = "";
            String name = "";
            long size = 0;
            long createTime = 0;
            long startTime = 0;
            String gpsPath = null;
            int time= -1;
            // Both formatters are local to each reply, so concurrent calls share no
            // SimpleDateFormat, which is not thread-safe. The second pattern is used only by the
            // name fallback below.
            SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat fileFormat2 = new SimpleDateFormat("yyyyMMdd-HHmmss");

            for (int j = 0; j < nodes.getLength(); j++) {
                Node fileNode = nodes.item(j);
                // Every field is reset for each file element so that a property missing from one
                // entry does not carry over from the previous one.
                remoteUrl = "";
                name = "";
                size = 0;
                createTime = 0;
                startTime = 0;
                gpsPath = null;
                time = -1;
                NodeList fileNodes = fileNode.getChildNodes();
                for (int k = 0; k < fileNodes.getLength(); k++) {
                    Node propNode = fileNodes.item(k);
                    String nodeName = propNode.getNodeName();
                    if (nodeName.equalsIgnoreCase("name")) {
                        remoteUrl = propNode.getTextContent();
                    } else if (nodeName.equalsIgnoreCase("size")) {
                        // A non-numeric size throws NumberFormatException, which is not caught
                        // here and ends the whole parse.
                        size = Long.valueOf(propNode.getTextContent());
                    } else if (nodeName.equalsIgnoreCase("format")) {
                        // Duration comes from the time attribute of the format element, read as a
                        // float and truncated: "60.9" gives 60 seconds. It stays -1 when absent,
                        // and then no duration or end time is set on the video. A non-numeric
                        // attribute throws out of the method.
                        NamedNodeMap an = propNode.getAttributes();
                        if (an != null && an.getLength() > 0) {
                            Node t = an.getNamedItem("time");
                            if (t != null) {
                                String valueStr = t.getNodeValue();
                                if (!TextCheckUtils.isBlank(valueStr))
                                    time = Float.valueOf(valueStr).intValue();
                            }
                        }
                    } else if (nodeName.equalsIgnoreCase("time")) {
                        // An unparseable time falls back to the current clock, so createTime is
                        // not left at 0 after a bad value; a blank value does leave it at 0.
                        try {
                            String value = propNode.getTextContent();
                            if (!TextCheckUtils.isBlank(value))
                                createTime = fileFormat.parse(value).getTime();
                        } catch (Exception ex) {
                            createTime = System.currentTimeMillis();
                        }
                    } else if (nodeName.equalsIgnoreCase("GPSPATH")) {
                        String value = propNode.getTextContent();
                        if (TextCheckUtils.isNotBlank(value)) {
                            gpsPath = value;
                        }
                    } else if (nodeName.equalsIgnoreCase("starttime")) {
                        // Unlike time, a bad starttime is ignored and stays 0, which lets
                        // createTime or the name fallback below supply the timestamp.
                        try {
                            String value = propNode.getTextContent();
                            if (!TextCheckUtils.isBlank(value))
                                startTime = fileFormat.parse(value).getTime();
                        } catch (Exception e) {
                        }
                    }
                }

                // Only entries with a non-blank name and a positive size become list items; the
                // local name is the file-name part of the remote URL.
                if (!TextCheckUtils.isBlank(remoteUrl) && size > 0) {
                    name = FileUtils.getFileName(remoteUrl);
                    // This fallback runs only for the two listed sp values and only when the node
                    // gave no starttime. It reads characters 3 to 17 of name in the
                    // yyyyMMdd-HHmmss pattern, and a parse error is ignored.
                    if (startTime == 0 && ("LELIAN".equalsIgnoreCase(device.sp) || "JIMU".equalsIgnoreCase(device.sp))) {
                        try {
                            if (name.length() >= 18)
                                startTime = fileFormat2.parse(name.substring(3, 18)).getTime();
                        } catch (Exception ex) {
                        }
                    }

                    // Whether an entry is a video or an image is decided from its name by
                    // FileUtils; a name that is neither is dropped, as is any kind excluded by
                    // resType.
                    if (FileUtils.isVideo(name) && resType != 1) {
                        RemoteVideo video = new RemoteVideo();
                        // createTime is in milliseconds and prefers the start time when one is
                        // known. The video's startTime is the same instant in seconds, for example
                        // 1700000000123 ms gives 1700000000 s, and endTime adds the duration in
                        // seconds to it.
                        video.createTime = startTime > 0 ? startTime : createTime;
                        video.fileSize = size;
                        video.name = name;
                        video.remoteUrl = remoteUrl;
                        video.startTime = video.createTime / 1000;
                        video.gpsPath = gpsPath;
                        if (time > 0) {
                            video.duration = time;
                            video.endTime = video.startTime + video.duration;
                        }

                        // Reply 0 maps to position 1, reply 1 to position 2 and every later reply
                        // to 5, so callers must order responses by camera.
                        if (device.isMultiCam()) {
                            video.postion = i == 0 ? 1 : (i == 1 ? 2 : 5);
                        }
                        // resType 2 passes the video filter above like any value other than 1; it
                        // additionally tags each video with makeType 1.
                        if(resType == 2){
                            video.makeType = 1;
                        }
                        filteredFileList.add(video);
                    } else if (FileUtils.isImage(name) && resType != 0) {
                        // Images get no duration, start time or GPS path; only the common
                        // RemoteFile fields are filled, with the same timestamp and position rules
                        // as videos.
                        RemoteFile image = new RemoteImage();
                        image.createTime = startTime > 0 ? startTime : createTime;
                        image.fileSize = size;
                        image.name = name;
                        image.remoteUrl = remoteUrl;

                        if (device.isMultiCam()) {
                            image.postion = i == 0 ? 1 : (i == 1 ? 2 : 5);
                        }
                        filteredFileList.add(image);
                    }
                }
            }
        }

        return filteredFileList;
    }

    /**
     * Hands the parsed list to the album service after sorting it by RemoteFile's natural order; a
     * null or empty list is reported as a fresh empty list. When playList is given and SocUtils
     * reports playback as restricted, parking files are taken out of fileList and appended to
     * playList, except for resType 3, so those files are not reported through this call.
     */
    public static void notifyRemoteFileList(List<RemoteFile> playList, List<RemoteFile> fileList, int resType, Device device) {
        List<RemoteFile> movedParkFiles = new LinkedList<>();
        if (fileList == null || fileList.isEmpty()) {
            AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
            albumService.remoteResService.remoteFileListChanged(new ArrayList<>(), resType);
        } else {
            // Without a playList, parking files stay in fileList and are reported with everything
            // else.
            if (playList != null) {
                if (SocUtils.isPlaybackRestricted(device)) {
                    // Removal goes through the iterator so fileList can shrink while it is walked;
                    // fileList must therefore be a mutable list.
                    Iterator<RemoteFile> iter = fileList.iterator();
                    while (iter.hasNext()) {
                        RemoteFile file = iter.next();
                        if (resType != 3) {
                            if (ThumbnailUtil.isParkingFile(file.remoteUrl)) {
                                movedParkFiles.add(file);
                                iter.remove();
                            }
                        }
                    }
                }
                // Moved files are appended to the end of playList in the order they had in
                // fileList; playList itself is not sorted here.
                if (!movedParkFiles.isEmpty()) {
                    playList.addAll(movedParkFiles);
                }
            }

            // Sorting mutates the caller's list in place before the same list object is passed on.
            Collections.sort(fileList);
            AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
            albumService.remoteResService.remoteFileListChanged(fileList, resType);
        }
    }

    /**
     * 解析设备标识信息
     */
    public void parseDeviceIdentity(Device device, Map<String, String> paramMap) {
        // Every lookup lower-cases the property name, so paramMap must be keyed by lower-case
        // names; the same precondition holds for every parser in this class.
        String ssid = paramMap.get("Net.WIFI_AP.SSID".toLowerCase());
        String MacAddr = paramMap.get("Camera.Menu.MacAddr".toLowerCase());
        String sn = paramMap.get("Camera.Menu.Sn".toLowerCase());
        String devUuid = paramMap.get("Camera.Menu.UUID".toLowerCase());
        // DeviceUUID is read only when UUID is blank.
        if (TextCheckUtils.isBlank(devUuid))
            devUuid = paramMap.get("Camera.Menu.DeviceUUID".toLowerCase());

        // Identity precedence is serial number, then UUID, then MAC address; if all are blank
        // devUuid keeps its previous value. The SSID read above plays no part in this choice.
        if (!TextCheckUtils.isBlank(sn)) {
            device.devUuid = sn;
        } else if (!TextCheckUtils.isBlank(devUuid)) {
            device.devUuid = devUuid;
        } else if (!TextCheckUtils.isBlank(MacAddr)) {
            device.devUuid = MacAddr;
        }

        // The firmware version is refreshed on every identity parse, and that call saves the
        // device only when the version changes.
        parseFirmwareVersion(device, paramMap);
    }

    /**
     * 解析电池电量
     */
    public void parseBatteryStatus(Device device, Map<String, String> paramMap) {
        // The property name comes from the battery command's spec, so a device without that
        // command, or with a blank property name, is skipped without an event.
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        CommandSpec cmd = cmdMap.get(AbsApi.DEV_GET_BATTERY_STATUS.name());

        if (cmd == null || TextCheckUtils.isBlank(cmd.propertyName))
            return;

        String property = cmd.propertyName;
        String value = paramMap.get(property.toLowerCase());
        if (TextCheckUtils.isBlank(value))
            return;

        // Integer.valueOf throws on a non-numeric reply, before any status is changed.
        int intValue = Integer.valueOf(value);
        device.status.setBatteryCapactiy(intValue);
        // Capacity maps to a level code: 100 and above gives 0, 75 to 99 gives 5, 50 to 74 gives
        // 1, 25 to 49 gives 2 and 0 to 24 gives 3; for example 60 gives 1. A negative value keeps
        // the old level but still stores the capacity and posts the event.
        if (intValue >= 100) {
            device.status.setBatteryStatus(0);
        } else if (intValue >= 75) {
            device.status.setBatteryStatus(5);
        } else if (intValue >= 50) {
            device.status.setBatteryStatus(1);
        } else if (intValue >= 25) {
            device.status.setBatteryStatus(2);
        } else if (intValue >= 0) {
            device.status.setBatteryStatus(3);
        }

        // Posted after every successful parse, even when neither capacity nor level changed.
        EventBus.getDefault().post(new CameraEBusMsg<>(264452, device));
    }

    /**
     * 解析码流类型
     */
    public void parseStreamType(Device device, Map<String, String> paramMap) {
        // Maps the Camera.Preview.RTSP.av code to a streamType name; a code not listed in the
        // switch leaves streamType unchanged.
        String value = paramMap.get("Camera.Preview.RTSP.av".toLowerCase());
        if (!TextCheckUtils.isBlank(value)) {
            String camId;
            switch (value) {
                case "1":
                    device.streamType = "av1";//Video1 Audio
                    break;
                case "4":
                    device.streamType = "av4";//video4  Audio
                    break;
                case "2":
                    device.streamType = "v1";//Video1
                    break;
                case "6":
                    device.streamType = "v2"; //video2
                    break;
                case "5":
                    device.streamType = "v3";//video3
                    break;
                case "3":
                    device.streamType = "av2";//video2 Audio
                    break;
                // Code 7 sets up two cameras from the switch-camera command's values with preview
                // params 4 and 5, and selects rear (index 1) only when source 1 reports rear;
                // otherwise front is selected.
                case "7"://双录
                    device.params.camNumOptions = device.cmdMap.getItems().get(AbsApi.Media_Play_SwitchCamera.name()).values;
                    device.params.camOnlineOptions = new boolean[]{true, true, false};
                    device.params.camPreviewParams = new String[]{"4", "5"};

                    camId = paramMap.get("Camera.Preview.Source.1.Camid".toLowerCase());
                    if (!TextCheckUtils.isBlank(camId) && camId.equalsIgnoreCase("rear")) {
                        device.params.camNumIndex = 1;
                    } else {
                        device.params.camNumIndex = 0;
                    }
                    break;
            }

            // A value with slashes matches no case above; its parts become per-camera preview
            // params and isUseRtspAvAsMutilCamera is set, which makes updateCamOptions ignore
            // RearStarus from then on.
            if (value.contains("/")) {
                String[] camIds = value.split("/");
                // Two parts, such as "4/5", give front and rear with the third flag false; a value
                // that splits into a single part changes nothing here.
                if(camIds.length ==2 ) {
                    device.params.camNumOptions = new String[]{"front", "rear"};
                    device.params.camOnlineOptions = new boolean[]{true, true, false};
                    device.params.camPreviewParams = camIds;
                    device.params.isUseRtspAvAsMutilCamera = true;
                    camId = paramMap.get("Camera.Preview.Source.1.Camid".toLowerCase());
                    if (!TextCheckUtils.isBlank(camId) && camId.equalsIgnoreCase("rear")) {
                        device.params.camNumIndex = 1;
                    } else {
                        device.params.camNumIndex = 0;
                    }
                }else if(camIds.length >= 3){//"av1/av2/av4"
                    device.params.camPreviewParams = camIds;
                    device.params.isUseRtspAvAsMutilCamera = true;
                    device.params.camNumOptions = new String[camIds.length];//"front", "rear", "mid" or more
                    device.params.camNumOptions[0] = "front";
                    device.params.camNumOptions[1] = "rear";
                    device.params.camNumOptions[2] = "mid";
                    device.params.camOnlineOptions = new boolean[camIds.length];
                    for (int i = 0; i < camIds.length; i++) {
                        device.params.camOnlineOptions[i] = true;
                        if (i > 2) {
                            device.params.camNumOptions[i] = camIds[i];
                        }
                    }

                    camId = paramMap.get("Camera.Preview.Source.1.Camid".toLowerCase());
                    if (!TextCheckUtils.isBlank(camId)) {
                        device.params.camNumIndex = DeviceParamInfo.indexOf(device.params.camNumOptions, camId);
                    }
                }
            }
        }

        Logger.w("MStarDeviceMsgHelper", "jdoe Camera.Preview.RTSP.av " + value + " ----> streamType:" + device.streamType);
    }

    /**
     * 解析配置信息
     */
    public void parseConfigValues(Device device, Map<String, String> paramMap) {
        // Applies one full settings reply. Each setting is found through the command spec that
        // names its property, and a missing command, blank property or blank value leaves the
        // current field alone. ON/OFF switches are stored as 1 and 0 with -1 for any other text;
        // list settings store the position of the value in the matching option array.
        DeviceParamInfo info = device.params;
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        String property;
        String value;

        // Device info, and with it the firmware version, is parsed and saved before any setting is
        // read.
        parseDeviceInfo(device, paramMap);
        // Only in theta mode and only when the reply has no ssid, the device handler's
        // wifiNameFlag is turned off; nothing in this method turns it back on.
        if (DalterexSDK.appMode == AppMode.theta && TextCheckUtils.isBlank(paramMap.get("Camera.Menu.ssid".toLowerCase()))) {
            // theta模式下获取不到ssid时关闭该设备的标志
            AppManager.getInstance().moduleManager.getDeviceHandler(device).wifiNameFlag = false;
        }

        value = paramMap.get("Camera.Menu.SD0".toLowerCase());
        String valueSDInfo = paramMap.get("Camera.Menu.SDInfo".toLowerCase());
        // The replacement spec points the SD status query at Camera.Menu.SD0. It is installed
        // before the SD check further down, so that check already sees it in the same call. The
        // literal text null counts as absent.
        if (!TextCheckUtils.isBlank(value) && !"null".equalsIgnoreCase(value) && TextCheckUtils.isBlank(valueSDInfo)) {
            // 有SD0但没有上报SDInfo时，改用SD0查询SD卡信息
            cmdMap.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.SD0", "Camera.Menu.SD0"));
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_RecordResolution);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                // Matching needs videoGraphicQCOptions to be filled by
                // parseRecordResolutionOptions first; with an empty list nothing is selected.
                selectVideoGraphicQc(value, info);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_ENC);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                // For encoding, snapshot size and g-sensor an unknown value falls back to option
                // 0; the list settings after these store the index exactly as indexOf returns it.
                int index = DeviceParamInfo.indexOf(info.videoEncodeOptions, value);
                info.videoEncode = index == -1 ? 0 : index;
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Snapshot_ImageSize);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                int index = DeviceParamInfo.indexOf(info.captureResolutionOptions, value);
                info.captureResolution = index == -1 ? 0 : index;
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Snapshot_SensorLevel);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                int index = DeviceParamInfo.indexOf(info.gSensorOptions, value);
                info.gSensor = index == -1 ? 0 : index;
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Parking_Sensor);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.parkingSensor = DeviceParamInfo.indexOf(info.parkingSensorOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_ANTI_FLICKER);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.antiFlicker = DeviceParamInfo.indexOf(info.antiFlickerOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_Exposure);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.movieExposure = DeviceParamInfo.indexOf(info.movieExposureOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_format_type);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                device.params.formateType = DeviceParamInfo.indexOf(device.params.formateTypeOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_WideDynamic);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                // Example: ON gives 1 and off gives 0, since case is ignored, while AUTO gives -1.
                // Every later switch uses the same mapping unless noted otherwise.
                info.wdrSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        //麦克风
        property = propertyName(cmdMap, AbsApi.Config_Voice_Microphone);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.voiceMicrophone = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        // 全部镜像
        property = propertyName(cmdMap, AbsApi.Config_Video_ALL_MIRROR);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.allMirrorMode = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        // 垂直图像切换
        property = propertyName(cmdMap, AbsApi.Config_Video_Vertical_FLIP);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.verticalMirrorMode = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_FileDuration);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.recordFileDuration = DeviceParamInfo.indexOf(info.recordFileDurationOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Volgate_level_items);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.voltageIndex = DeviceParamInfo.indexOf(info.voltageOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Voice_Tone);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.toneSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Voice_StartUp);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.startupVoiceSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Voice_Ctrl_Switch);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.voiceCtrlSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }
        property = propertyName(cmdMap, AbsApi.Config_Video_DisplayMode);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.displayMode = DeviceParamInfo.indexOf(info.displayModeOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Device_ScreenLight);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.screenLight = DeviceParamInfo.indexOf(info.screenLightOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Device_ScreenSaverDuration);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.autoScreenSaverDuration = DeviceParamInfo.indexOf(info.autoScreenSaverDurationOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Voice_SpeakerLevel);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.voiceSpeaker = DeviceParamInfo.indexOfIntRang(info.voiceSpeakerOptions, value, true);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_Watermark);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.videoOsd = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_Watermark_Items);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.videoOsdItem = DeviceParamInfo.indexOf(info.videoOsdItemOptions, value);
            }
        }

        // DisplayLiveOSD is read directly by property name, not through a command spec, and maps
        // anything other than ON to -1, never to 0.
        property = "Camera.Menu.DisplayLiveOSD".toLowerCase();
        value = paramMap.get(property);
        if (!TextCheckUtils.isBlank(value)) {
            // 如果是开启
            info.displayLiveOSD = (value.equalsIgnoreCase("ON")) ? 1 : -1;
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_Emr_Rec_Lock);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                // This switch has no -1 state: any text other than ON is stored as 0.
                info.emrRecLockSwitch = (value.equalsIgnoreCase("ON")) ? 1 : 0;
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_PowerOff_Delay);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.autoPowerOffDuration = DeviceParamInfo.indexOf(info.autoPowerOffDurationOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Parking_Guard);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.parkProtect = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        //延时摄影录像帧率
        property = propertyName(cmdMap, AbsApi.Config_Parking_RecFrame);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.timelapseRecFrameRate = DeviceParamInfo.indexOf(info.timelapseRecFrameRateOptions, value);
            }
        }
        // 运动检测状态
        property = propertyName(cmdMap, AbsApi.Config_Motion_Detect);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.motionDetect = DeviceParamInfo.indexOf(info.motionDetectOptions, value);
            }
        }

        // 运动检测状态标识
        property = propertyName(cmdMap, AbsApi.Config_Video_MotionCheck);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.motionCheck = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Status_Led_Switch);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.statusLedSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Cycle_Rec_Switch);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.cycleRecSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Parking_DurationLimit);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.timelapseRecDuration = DeviceParamInfo.indexOf(info.timelapseRecDurationOption, value);
            }
        }
        // 泊车模式
        property = propertyName(cmdMap, AbsApi.Config_Parking_Mode);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.parkMode = DeviceParamInfo.indexOf(info.parkModeOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_UNIT_SPEED);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.speedUnit = DeviceParamInfo.indexOf(info.speedUnitOptions, value);
                // The selected unit's label is copied into the app config and saved only when it
                // differs, ignoring case, from the stored unit, so repeated polls do not rewrite
                // the config. A negative index skips the copy.
                if (info.speedUnit >= 0) {
                    String speedUnitValue = info.speedUnitLabels[info.speedUnit];
                    if (!TextCheckUtils.isBlank(speedUnitValue) && !speedUnitValue.equalsIgnoreCase(DalterexSDK.configMgr.config.getSpeedUnit())) {
                        DalterexSDK.configMgr.config.setSpeedUnit(speedUnitValue);
                        ConfigMgr configMgr = DalterexSDK.configMgr;
                        configMgr.configDao.save(configMgr.config);
                    }
                }
            }
        }

        property = propertyName(cmdMap, AbsApi.Manage_Wifi_Password);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            // The device record is saved only when the reported Wi-Fi password differs from the
            // stored one.
            if (!TextCheckUtils.isBlank(value) && !value.equals(device.wifiPwd)) {
                device.wifiPwd = value;
                DalterexSDK.getModule(CameraService.class).devDao.save(device);
            }
        }

        CommandSpec sdCardCommand0 = cmdMap.get(AbsApi.DEV_SDCARD_STATUS_QUERY.name());
        CommandSpec sdCardCommand1 = cmdMap.get(AbsApi.DEV_SDCARD_STATUS_QUERY1.name());
        // SD status is parsed from this reply only if either SD query command names a property,
        // and only while the card is in state 0; other states are left to parseRecordStatus or a
        // direct parseSdCardStatus call.
        if ((sdCardCommand0 != null && !TextCheckUtils.isBlank(sdCardCommand0.propertyName))
                || (sdCardCommand1 != null && !TextCheckUtils.isBlank(sdCardCommand1.propertyName))) {
            if (device.status.sdcardState == 0) {
                parseSdCardStatus(device, paramMap);
            }
        }

        // The raw value is logged before the blank check, so a missing property logs null.
        property = propertyName(cmdMap, AbsApi.Config_HeadLight_Alert);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            Logger.w("MStarDeviceMsgHelper", "Config_HeadLight_Alert value = " + value);
            if (!TextCheckUtils.isBlank(value)) {
                info.headLightAlert = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Format_Alert);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            Logger.w("MStarDeviceMsgHelper", "Config_Format_Alert value = " + value);
            if (!TextCheckUtils.isBlank(value)) {
                info.formatAlert = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }
        //疲劳驾驶报警
        property = propertyName(cmdMap, AbsApi.Config_Driving_Fatigue);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.drivingFatigueDuration = DeviceParamInfo.indexOf(info.drivingFatigueDurationOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_PHONE_SYNC_DATE);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.phoneSyncDateSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }
        
        // 麦克风灵敏度
        property = propertyName(cmdMap, AbsApi.Config_Microphone_Record_Sentivity);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.micSensitivity = DeviceParamInfo.indexOf(info.micSensitivityOptions, value);
            }
        }

        //角度开关 配置信息
        property = propertyName(cmdMap, AbsApi.Config_Tilt_Snapshoot);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.tiltSnapshootSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        //测速电子狗开关 配置信息
        property = propertyName(cmdMap, AbsApi.Config_ALARM_SpeedCam);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.speedSnapshotSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        //录像到外置存储
        property = propertyName(cmdMap, AbsApi.Config_Enable_external_storage);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.externalRecSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        // edog
        property = propertyName(cmdMap, AbsApi.Config_EDOG_SWITCH);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.edogSwitch = (value.equalsIgnoreCase("ON")) ? 1 : (
                        value.equalsIgnoreCase("OFF") ? 0 : -1
                );
            }
        }

        property = propertyName(cmdMap, AbsApi.Config_Time_Zone);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.timeZone = DeviceParamInfo.indexOf(info.timeZoneOptions, value);
            }
        }

        property = propertyName(cmdMap, AbsApi.Basic_Device_SetTimeFormat);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.timeFormat = DeviceParamInfo.indexOf(info.timeFormatOptions, value);
                if (DalterexSDK.appMode == AppMode.theta) {
                    ConfigMgr configMgr = DalterexSDK.configMgr;
                    // A time-format index above 0 selects entry index minus 1 from the config's
                    // format list, for example index 2 gives entry 1; index 0 or below sets an
                    // empty format.
                    configMgr.setTimeFormat(info.timeFormat > 0 ? configMgr.getTimeFormates().get(info.timeFormat - 1) : "");
                }
            }
        }

        property = propertyName(cmdMap, AbsApi.Basic_Device_SetLanguage);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                info.language = DeviceParamInfo.indexOf(info.languageOptions, value);
            }
        }

        // Generic settings come from the shared settings table. Each key present in the reply
        // registers its SettingItem with the device's command map and then sets the item's
        // selectedIndex.
        DeviceSettingsTable table = DalterexSDK.settingTable;
        if (table != null) {
            Map<String, SettingItem> setingItems = table.items;
            for (String key : setingItems.keySet()) {
                value = paramMap.get(key.toLowerCase());
                if (TextCheckUtils.isBlank(value)) {
                    continue;
                }
                SettingItem item = setingItems.get(key);
                // Registration happens before the value is interpreted, so an item is added even
                // when its value matches no option.
                device.cmdMap.addSettingItem(item);

                // An item whose two values are ON and OFF, in either order and any case, is a
                // switch: it keeps the raw text in description and maps it to 1, 0 or -1. Other
                // value lists use the value's index.
                boolean isOnOffType = (item.values != null && item.values.length == 2
                        && (item.values[0].equalsIgnoreCase("ON") || item.values[1].equalsIgnoreCase("ON"))
                        && (item.values[0].equalsIgnoreCase("OFF") || item.values[1].equalsIgnoreCase("OFF")));
                if (item.values != null) {
                    if (isOnOffType) {
                        item.description = value;
                        item.selectedIndex = (item.description.equalsIgnoreCase("ON")) ? 1 : (
                                item.description.equalsIgnoreCase("OFF") ? 0 : -1
                        );
                    } else {
                        item.selectedIndex = DeviceParamInfo.indexOf(item.values, value);
                    }
                } else {
                    // Items without a value list: type 5 keeps the raw text as description, and
                    // any other type is read as an ON/OFF switch.
                    if (item.type == 5) {
                        item.description = value;
                    } else {
                        item.selectedIndex = (value.equalsIgnoreCase("ON")) ? 1 : (
                                value.equalsIgnoreCase("OFF") ? 0 : -1
                        );
                    }
                }
            }
        }

        // Runs after the generic settings and before the mirror checks, because those checks test
        // how many camera options updateCamOptions left.
        value = paramMap.get("Camera.Menu.RearStarus".toLowerCase());
        if (!TextCheckUtils.isBlank(value)) {
            updateCamOptions(device, paramMap);
        }

        property = propertyName(cmdMap, AbsApi.Config_Rear_Mirror);
        if (!TextCheckUtils.isBlank(property)) {
            value = paramMap.get(property.toLowerCase());
            // The rear mirror is set only when more than one camera option exists: "01" gives 1,
            // "11" gives 0, and any other or missing value gives -1. With one or no camera option
            // the previous value stays.
            if (info.camNumOptions != null && info.camNumOptions.length > 1)
                info.rearMirror = "01".equals(value) ? 1 : ("11".equals(value)
                        ? 0 : -1);
            Logger.w("MStarDeviceMsgHelper", "Config_Rear_Mirror value = " + value + ", info.rearMirror = " + info.rearMirror);
        }

        property = propertyName(cmdMap, AbsApi.Config_Video_Horizontal_MIRROR);
        if (!TextCheckUtils.isBlank(property)) {
            // Uses the same codes as the rear mirror: "01" gives 1, "11" gives 0, anything else
            // -1, including a missing value.
            value = paramMap.get(property.toLowerCase());
            // 只有KM99的单摄相机生效
            if (DalterexSDK.appMode == AppMode.km99 && (info.camNumOptions == null || info.camNumOptions.length <= 1))
                info.horizontalMirrorMode = "01".equals(value) ? 1 : ("11".equals(value)
                        ? 0 : -1);
            Logger.w("MStarDeviceMsgHelper", "Config_Video_Horizontal_MIRROR value = " + value + ", info.horizontalMirrorMode = " + info.horizontalMirrorMode);
        }

        // 版本为空时补查固件版本
        if (TextCheckUtils.isBlank(device.version)) {
            // The key differs in case from the one in parseFirmwareVersion, but both lower-case to
            // the same map key.
            value = paramMap.get("Camera.menu.FWversion".toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                device.version = SocUtils.trimIdentifier(device, value);
                DalterexSDK.getModule(CameraService.class).devDao.save(device);
            }
        }

        value = paramMap.get("Camera.Preview.RTSP.over".toLowerCase());
        if (!TextCheckUtils.isBlank(value)) {
            Logger.w("MStarDeviceMsgHelper", "Camera.Preview.RTSP.over = " + value);
            // Transport is tcp only for that word, ignoring case; any other non-blank value is
            // stored as udp.
            if (value.equalsIgnoreCase("tcp")) {
                device.streamTransport = value;
            } else {
                device.streamTransport = "udp";
            }
        }

        info.iccid = paramMap.get("Camera.Menu.ICCID".toLowerCase());
        info.imei = paramMap.get("Camera.Menu.IMEI".toLowerCase());
        // Both fields are overwritten on every call, with null when absent, and the QR image is
        // handled only when both are present.
        boolean hasIccAndImei = !TextCheckUtils.isBlank(info.iccid) && !TextCheckUtils.isBlank(info.imei);
        if (hasIccAndImei) {
            // 小程序二维码地址
            String localFilePath = StorageMgr.APP_SKIN_RES_PATH + info.imei + "-xiaochengxu.bmp";
            File localFile = new File(localFilePath);
            if (!isInSkinResDir(localFile)) {
                Logger.w("MStarDeviceMsgHelper", "IMEI not usable as file name: " + info.imei);
            } else if (!localFile.exists()) {
                // 下载文件到本地路径
                String remoteFilePath = "http://" + device.ipAddrStr + "/QR_small_routine.bmp";
                HttpDownloader fileDownloader = new HttpDownloader();
                try {
                    fileDownloader.download(remoteFilePath, localFile, null, false);
                    if (localFile.exists()) {
                        // A file under 1000 bytes is treated as a bad download and deleted;
                        // because the file then no longer exists, the next call tries the download
                        // again.
                        if (localFile.length() < 1000) {
                            localFile.delete(); // 删除错误生成的文件
                        } else {
                            info.xiaoCHXLocalPath = localFilePath; // 更新本地路径
                        }
                    }
                } catch (IOException e) {
                    Logger.error("MStarDeviceMsgHelper", e);
                }
            } else {
                // An existing file is reused without its size being checked again.
                info.xiaoCHXLocalPath = localFilePath;
            }
        }
    }

    /**
     * Resolves both paths canonically, which removes dot-dot segments and follows symbolic links,
     * and compares their parent directories. The base is the file name built with no IMEI at all,
     * so an IMEI containing a separator or a dot-dot segment lands in a different parent and
     * returns false. An I/O error while resolving also returns false.
     */
    private static boolean isInSkinResDir(File file) {
        try {
            File base = new File(StorageMgr.APP_SKIN_RES_PATH + "-xiaochengxu.bmp").getCanonicalFile().getParentFile();
            File parent = file.getCanonicalFile().getParentFile();
            return base != null && base.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    // 命令不存在时返回null
    private static String propertyName(Map<String, CommandSpec> cmdMap, AbsApi api) {
        // Folding both a missing command and a null property into one return value lets each
        // setting in parseConfigValues use a single blank check.
        CommandSpec cmd = cmdMap.get(api.name());
        return cmd != null ? cmd.propertyName : null;
    }

    /**
     * 解析相机功能
     */
    public void parseCapability(Device device, Map<String, String> paramMap) {
        // The capability command must exist in cmdMap with a non-null property name; the raw
        // value, which may be null, is handed to SocUtils.parseCapability.
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        String property = cmdMap.get(AbsApi.Basic_Device_GetCapability.name()).propertyName;
        String value = paramMap.get(property.toLowerCase());
        SocUtils.parseCapability(device, value);
    }

    /**
     * 解析GPS信息
     */
    public void parseGpsPosition(Device device, Map<String, String> paramMap, BaseRspMsg resp) {
        // A missing command or property returns silently; a blank value marks the response with
        // faultNo -1 and leaves device state untouched.
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        CommandSpec cmd = cmdMap.get(AbsApi.DEV_GET_REALTIME_GPS_POS.name());

        if (cmd == null || TextCheckUtils.isBlank(cmd.propertyName))
            return;

        String property = cmd.propertyName;
        String value = paramMap.get(property.toLowerCase());
        if (TextCheckUtils.isBlank(value)) {
            resp.faultNo = -1;
            return;
        }

        GnrmcData data = new GnrmcData(value, lastGpsInfo);

        if (data.isValid()) {
            // -99 marks that no satellite count has been reported yet. The first valid fix posts
            // 589831 with the count, and because the count is then stored, the change check below
            // does not also post 265731 in the same call; later calls post 265731 with the whole
            // data only when the count changes.
            if (device.status.gpsStatus == -99) {
                device.status.gpsStatus = data.satelliteCount;
                EventBus.getDefault().post(new CameraEBusMsg<>(589831, device.status.gpsStatus));
            }
            if (device.status.gpsStatus != data.satelliteCount) {
                device.status.gpsStatus = data.satelliteCount;
                EventBus.getDefault().post(new CameraEBusMsg<>(265731, data));
            }

            // Invalid data, or a point rejected by checkLivePoint, posts no position event.
            if (GpsUtils.checkLivePoint(data)) {
                // Only positions that pass GpsUtils.checkLivePoint replace lastGpsInfo.
                lastGpsInfo = data;
                EventBus.getDefault().post(new CameraEBusMsg<>(265729, data));
            }
        }
    }

    /**
     * 解析ota版本信息
     */
    public void parseOtaVersion(Device device, Map<String, String> paramMap) {
        String otaVersion = paramMap.get("Camera.Menu.otaversion".toLowerCase());
        if (!TextCheckUtils.isBlank(otaVersion)) {
            // The inner version is stored and the device saved on every call with a non-blank
            // value, even when it is unchanged.
            device.setInnerVersion(otaVersion);
            DalterexSDK.getModule(CameraService.class).devDao.save(device);
        }
    }

    /**
     * 解析设备信息
     */
    public void parseDeviceInfo(Device device, Map<String, String> paramMap) {
        String devId = paramMap.get("Camera.Menu.devid".toLowerCase());
        String gpsId = paramMap.get("Camera.Menu.gpsid".toLowerCase());
        String customerId = paramMap.get("Camera.Menu.CustomerId".toLowerCase());
        String customerVer = paramMap.get("Camera.Menu.CustomerVersion".toLowerCase());
        String dataModle = paramMap.get("Camera.Menu.DataModel".toLowerCase());
        String dataVer = paramMap.get("Camera.Menu.DataVersion".toLowerCase());
        String radarModle = paramMap.get("Camera.Menu.RadarModel".toLowerCase());
        String radarVer = paramMap.get("Camera.Menu.RadarVersion".toLowerCase());

        parseFirmwareVersion(device, paramMap); // 解析固件版本信息

        // Each identity field is set only when its reply value is non-blank, so earlier values
        // survive partial replies.
        if (!TextCheckUtils.isBlank(gpsId))
            device.setGpsid(gpsId);
        if (!TextCheckUtils.isBlank(customerId))
            device.setInnerModel(customerId);
        if (!TextCheckUtils.isBlank(customerVer))
            device.setInnerVersion(customerVer);
        if (!TextCheckUtils.isBlank(dataModle))
            device.setEdogModel(dataModle);
        if (!TextCheckUtils.isBlank(dataVer))
            device.setEdogVersion(dataVer);
        if (!TextCheckUtils.isBlank(radarModle))
            device.setRadarModel(radarModle);
        if (!TextCheckUtils.isBlank(radarVer))
            device.setRadarVersion(radarVer);

        // The record is saved on every call, after the firmware step, which may already have saved
        // it once.
        DalterexSDK.getModule(CameraService.class).devDao.save(device);
    }

    /**
     * "0001" is treated like a missing version, and DevInfo.ver is tried instead. The identifier
     * trimmed by SocUtils is stored and saved only when it differs from the current version
     * ignoring case, so repeated polls do not rewrite the record.
     */
    public final void parseFirmwareVersion(Device device, Map<String, String> paramMap) {
        String version = paramMap.get("Camera.Menu.FWVersion".toLowerCase());
        if (TextCheckUtils.isBlank(version) || "0001".equals(version))
            version = paramMap.get("Camera.Menu.DevInfo.ver".toLowerCase());
        if (!TextCheckUtils.isBlank(version)) {
            String trimmedVersion = SocUtils.trimIdentifier(device, version);
            if (!TextCheckUtils.isBlank(trimmedVersion) && !trimmedVersion.equalsIgnoreCase(device.version)) {
                device.setVersion(trimmedVersion);
                DalterexSDK.getModule(CameraService.class).devDao.save(device);
            }
        }
    }

    /**
     * 解析EMMC信息
     */
    public void parseEmmcStatus(Device device, Map<String, String> paramMap) {
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        CommandSpec emmcStatusCmd = cmdMap.get(AbsApi.DEV_EMMC_STATUS_QUERY.name());

        // Without an EMMC command there is nothing to parse; when the command exists its
        // propertyName must be non-null.
        if (emmcStatusCmd == null) {
            return;
        }

        String property = emmcStatusCmd.propertyName;
        String value = paramMap.get(property.toLowerCase());
        if (TextCheckUtils.isBlank(value))
            return;

        // NORMAL and NEED_FORMAT both rebuild a two-entry storage list and set isCanCopy; they
        // differ only in emmcState, 0 versus 9.
        if (value.equalsIgnoreCase("EMMC_NORMAL") || value.equalsIgnoreCase("EMMC_NEED_FORMAT")) {
            device.status.emmcState = 0;
            if (value.equalsIgnoreCase("EMMC_NEED_FORMAT"))
                device.status.emmcState = 9;

            List<DeviceSdCard> sdCardList = new ArrayList<DeviceSdCard>();

            // The TF entry copies the capacity and free space already held on the device, for
            // example from parseSdCardStatus, so its used figure is only as current as those
            // fields.
            DeviceSdCard cardTF = new DeviceSdCard();
            cardTF.name = "TF Card";
            cardTF.index = "0";
            cardTF.sdCapacity = device.sdCapacity;
            cardTF.sdFree = device.params.sdFree;
            cardTF.sdUsed = cardTF.sdCapacity - cardTF.sdFree;
            cardTF.type = "1";

            DeviceSdCard cardEMMC = new DeviceSdCard();
            cardEMMC.name = "EMMC";
            cardEMMC.index = "1";
            cardEMMC.type = "0";


            sdCardList.add(cardTF);
            sdCardList.add(cardEMMC);

            device.params.storageList = sdCardList;
            device.params.isCanCopy = true;

            String lifeTimeTotal = paramMap.get("Camera.Menu.EmmcInfo.LifeTimeTotal".toLowerCase());
            String remainLifeTime = paramMap.get("Camera.Menu.EmmcInfo.RemainLifeTime".toLowerCase());
            // Sizes end in a unit letter: M means MiB and any other letter is taken as GiB.
            // Example: "7.5G" gives 7.5 × 1073741824 = 8053063680 bytes, and "512M" gives
            // 536870912. A parse error is ignored, which can leave the EMMC capacity set while
            // free and used stay 0.
            if (!TextCheckUtils.isBlank(lifeTimeTotal) && !TextCheckUtils.isBlank(remainLifeTime)) {
                try {
                    String unit = lifeTimeTotal.substring(lifeTimeTotal.length() - 1);
                    int unitBytes = unit.equalsIgnoreCase("M") ? (1024 * 1024) : (1024 * 1024 * 1024);
                    cardEMMC.sdCapacity = (long) (Float.valueOf(lifeTimeTotal.substring(0, lifeTimeTotal.length() - 1)) * unitBytes);

                    unit = remainLifeTime.substring(remainLifeTime.length() - 1);
                    unitBytes = unit.equalsIgnoreCase("M") ? (1024 * 1024) : (1024 * 1024 * 1024);
                    cardEMMC.sdFree = (long) (Float.valueOf(remainLifeTime.substring(0, remainLifeTime.length() - 1)) * unitBytes);
                    cardEMMC.sdUsed = cardEMMC.sdCapacity - cardEMMC.sdFree;
                } catch (Exception e) {
                }
            }


            //FIXME 数据转换
            device.params.sdcardOptions = new String[sdCardList.size()];
            device.params.sdcardLabels = new String[sdCardList.size()];
            // Options hold each card's index string and labels its name, in list order: "0" and
            // "1", "TF Card" and "EMMC".
            for (int i = 0; i < sdCardList.size(); i++) {
                DeviceSdCard card = sdCardList.get(i);
                device.params.sdcardOptions[i] = card.index;
                device.params.sdcardLabels[i] = card.name;
            }
        } else if (value.equalsIgnoreCase("EMMC_FORMAT_ING")) {
            device.status.emmcState = 13;
        } else {
            device.status.emmcState = 99;
            device.params.cleanMultiStorage();
        }
    }

    /**
     * 解析录像状态及其它状态
     */
    public void parseRecordStatus(AbsApi onlyApi, Device device, Map<String, String> paramMap) {
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        String value;

        // 处理开始流时的录像状态
        value = paramMap.get("Camera.Preview.MJPEG.status.record".toLowerCase());
        // Any non-blank status other than Recording, ignoring case, counts as stopped.
        if (!TextCheckUtils.isBlank(value)) {
            if (value.equalsIgnoreCase("Recording")) {
                device.recordInfo.started();
            } else {
                device.recordInfo.stoped();
            }
        }

        // An AHD status of Standby fills default camera options only where none exist yet, using
        // the switch-camera command's values, and sets index 0 only if none was selected.
        String ahdStatus = paramMap.get("Camera.Preview.MJPEG.status.ahd_one".toLowerCase());
        if (!TextCheckUtils.isBlank(ahdStatus) && "Standby".equalsIgnoreCase(ahdStatus)) {
            if (device.params.camNumIndex == -1) {
                device.params.camNumIndex = 0;
            }
            if (device.params.camNumOptions == null) {
                device.params.camNumOptions = cmdMap.get(AbsApi.Media_Play_SwitchCamera.name()).values;
                device.params.camOnlineOptions = new boolean[]{true, true, false};
            }
        }

        // The SD card part runs only for the mailbox-2 query. The status comes from that command's
        // property, else from CardStatus, and the reply is ignored when neither a status nor a
        // LifeTimeTotal is present.
        if (onlyApi == AbsApi.Basic_Msg_MailBox_2) {
            CommandSpec cmd = device.cmdMap.getItems().get(AbsApi.Basic_Msg_MailBox_2.name());
            String sdStatus = "";
            if (cmd != null) {
                // When the mailbox command exists its propertyName must be non-null.
                sdStatus = paramMap.get(cmd.propertyName.toLowerCase());
            }
            if (TextCheckUtils.isBlank(sdStatus)) {
                sdStatus = paramMap.get("Camera.Menu.CardInfo.CardStatus".toLowerCase());
            }
            String lifeTimeTotal = paramMap.get("Camera.Menu.CardInfo.LifeTimeTotal".toLowerCase());
            if (TextCheckUtils.isBlank(sdStatus) && TextCheckUtils.isBlank(lifeTimeTotal))
                return;

            int oldState = device.status.sdcardState;
            // NONE gives 99. The next test is a case-insensitive substring search in the
            // pipe-joined text, so NEED_FORMAT, FORMAT_ING, FORMAT_FAILED and CARD_ERROR all give
            // 12. Any other status gives 0 only when LifeTimeTotal is present and otherwise leaves
            // the state unchanged.
            if ("NONE".equalsIgnoreCase(sdStatus)) {
                device.status.sdcardState = 99;
            } else if (!TextCheckUtils.isBlank(sdStatus) && "NEED_FORMAT|FORMAT_ING|FORMAT_FAILED|CARD_ERROR".contains(sdStatus.toUpperCase())) {
                device.status.sdcardState = 12;
            } else if (!TextCheckUtils.isBlank(lifeTimeTotal)) {
                device.status.sdcardState = 0;
            }

            // On a state change the storage check decides both whether recording is marked stopped
            // and the boolean posted with 589832.
            if (oldState != device.status.sdcardState) {
                boolean ok = device.status.isStorageOk();
                if (!ok) {
                    device.recordInfo.stoped();
                }
                EventBus.getDefault().post(new CameraEBusMsg<>(589832, ok));
            }
        }
    }

    /**
     * 解析SD卡状态
     */
    public void parseSdCardStatus(Device device, Map<String, String> paramMap) {
        // The card status is taken from the first non-blank source among the QUERY1 command's
        // property, CardInfo.CardStatus and the QUERY command's property.
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        CommandSpec sdCardCommand1 = cmdMap.get(AbsApi.DEV_SDCARD_STATUS_QUERY1.name());

        String value = null;
        if (sdCardCommand1 != null) {
            value = paramMap.get(sdCardCommand1.propertyName.toLowerCase());
        }

        if (TextCheckUtils.isBlank(value)) {
            value = paramMap.get("Camera.Menu.CardInfo.CardStatus".toLowerCase());
        }

        if (TextCheckUtils.isBlank(value)) {
            CommandSpec sdCardCommand = cmdMap.get(AbsApi.DEV_SDCARD_STATUS_QUERY.name());
            if (sdCardCommand != null) {
                value = paramMap.get(sdCardCommand.propertyName.toLowerCase());
            }
        }

        int oldState = device.status.sdcardState;
        if (!TextCheckUtils.isBlank(value)) {
            // on, ready and NORMAL, ignoring case, give 0; FORMAT_ING gives 13; any other value
            // gives 99. With no status at all the state stays as it was.
            if (value.equalsIgnoreCase("on") || value.equalsIgnoreCase("ready")
                    || value.equalsIgnoreCase("NORMAL")
                    || value.equalsIgnoreCase("READY")) {
                device.status.sdcardState = 0;
            } else {
                if(value.equalsIgnoreCase("FORMAT_ING")){
                    device.status.sdcardState = 13;
                }else {
                    device.status.sdcardState = 99;
                }
            }
        }

        value = paramMap.get("Camera.Menu.CardInfo.LifeTimeTotal".toLowerCase());
        String remainValue = paramMap.get("Camera.Menu.CardInfo.RemainLifeTime".toLowerCase());
        // Capacity prefers LifeTimeTotal with RemainLifeTime and falls back to total with remain
        // when either of the first pair is blank, so values from the two pairs are never mixed.
        if (TextCheckUtils.isBlank(value) || TextCheckUtils.isBlank(remainValue)) {
            value = paramMap.get("Camera.Menu.CardInfo.total".toLowerCase());
            remainValue = paramMap.get("Camera.Menu.CardInfo.remain".toLowerCase());
        }
        if (!TextCheckUtils.isBlank(value) && !TextCheckUtils.isBlank(remainValue)) {
            try {
                // The same unit rule as for the EMMC sizes: "64G" gives 64 × 1073741824 =
                // 68719476736 bytes. A parse error is ignored and may leave the capacity updated
                // but the free space old.
                String unit = value.substring(value.length() - 1);
                int unitBytes = unit.equalsIgnoreCase("M") ? (1024 * 1024) : (1024 * 1024 * 1024);
                device.sdCapacity = (long) (Float.valueOf(value.substring(0, value.length() - 1)) * unitBytes);

                unit = remainValue.substring(remainValue.length() - 1);
                unitBytes = unit.equalsIgnoreCase("M") ? (1024 * 1024) : (1024 * 1024 * 1024);
                device.params.sdFree = (long) (Float.valueOf(remainValue.substring(0, remainValue.length() - 1)) * unitBytes);
                // A successful size parse forces state 0, even when the status text above gave 99
                // or 13.
                device.status.sdcardState = 0;
            } catch (Exception e) {
            }
        }

        // The event carries isStorageCanWork, whereas parseRecordStatus posts isStorageOk under
        // the same code.
        if (oldState != device.status.sdcardState) {
            EventBus.getDefault().post(new CameraEBusMsg<>(589832, device.status.isStorageCanWork()));
        }
    }

    /**
     * 疲劳度和温度信息
     */
    public void parseTiredInfo(AbsApi onlyApi, Device device, Map<String, String> paramMap, boolean isFront) {
        // onlyApi selects which command's property holds the reading; isFront is only copied onto
        // the result.
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        CommandSpec cmd = cmdMap.get(onlyApi.name());
        if (cmd == null) return;

        String property = cmd.propertyName;
        String value = paramMap.get(property.toLowerCase());
        if (TextCheckUtils.isBlank(value)) return;

        Logger.w("MStarDeviceMsgHelper", "handleTiredInfo value:" + value);

        //{"PropertyName": "Camera.Preview.FATIGUE.info.tiredness","Value": "54 % CHECK HIGH 29.0 CHECK NORMAL"}
        //{"PropertyName": "Camera.Preview.FATIGUE.info.tiredness","Value": "42 - CHECK NORMAL 40.0 C HIGH"}
        TiredInfo info = new TiredInfo();
        info.isFront = isFront;
        info.isValid = false;
        // The value is split on runs of whitespace. With six or more tokens, tokens 0 to 2 fill
        // the tiredness text, unit and status, and tokens 3 to 5 the temperature, its unit and
        // status. Token 3 must parse as a float, or NumberFormatException leaves the method before
        // any event is posted.
        String[] paramArr = value.split("\\s+");
        if (paramArr.length >= 6) {
            info.tiredStr = paramArr[0];
            info.tireUnit = paramArr[1];
            info.tireStatus = info.statusFromStr(paramArr[2]);

            info.temperature = Float.parseFloat(paramArr[3]);
            info.tempUnit = paramArr[4];
            info.tempStatus = info.statusFromStr(paramArr[5]);

            info.isValid = true;
        }

        // hasTireInfo is shared with parseVoltageInfo, so whichever reading arrives first posts
        // 265736 once. Every call then posts 265733, even when fewer than six tokens left isValid
        // false.
        if(!device.status.hasTireInfo){
            device.status.hasTireInfo = true;
            EventBus.getDefault().post(new CameraEBusMsg<>(265736, info));
        }
        EventBus.getDefault().post(new CameraEBusMsg<>(265733, info));
    }

    /**
     * 解析录像分辨率选项
     */
    public void parseRecordResolutionOptions(Device device, Map<String, String> paramMap) {
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        CommandSpec cmd = cmdMap.get(AbsApi.Config_Video_RecordResolution_Capability.name());
        if (cmd == null) return;

        String property = cmd.propertyName;
        String value = paramMap.get(property.toLowerCase());
        if (TextCheckUtils.isBlank(value)) return;

        // Example: "1080P,,720P" gives two options with index 0 and 2, because index is the
        // position in the raw split. The label array keeps the blank entry, so labels and options
        // can differ in length.
        String[] array = value.split(",");

        List<DeviceParamInfo.RecordResolutionInfo> options = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            if (TextCheckUtils.isBlank(array[i]))
                continue;

            DeviceParamInfo.RecordResolutionInfo option = new DeviceParamInfo.RecordResolutionInfo();
            option.name = array[i];
            option.index = i;

            options.add(option);
        }

        // The option list is replaced, so a later parseConfigValues call selects against this new
        // list.
        device.params.videoGraphicQCOptions = options;
        device.params.videoGraphicQCLabels = array;
    }

    /**
     * 解析电压信息
     */
    public void parseVoltageInfo(Device device, Map<String, String> paramMap) {
        Map<String, CommandSpec> cmdMap = device.cmdMap.getItems();
        CommandSpec cmd = cmdMap.get(AbsApi.Config_Volgate_level.name());
        if (cmd == null) return;

        String property = cmd.propertyName;
        String value = paramMap.get(property.toLowerCase());
        if (TextCheckUtils.isBlank(value)) return;

        // 格式: 电压值 状态，如 12.0 OFF
        String[] paramArr = value.split("\\s+");

        VoltInfo info = new VoltInfo();
        // "12.0 OFF" gives value 12.0 with the status taken from OFF; a single token such as
        // "12.0" gives status 0. A non-numeric number throws NumberFormatException before any
        // event.
        if (paramArr.length >= 2) {
            info.value = Float.parseFloat(paramArr[0]);
            info.status = info.statusFromStr(paramArr[1]);
        } else {
            info.value = Float.parseFloat(value);
            info.status = 0;
        }

        // Posted with a VoltInfo here but with a TiredInfo in parseTiredInfo, so receivers of
        // 265736 must accept either type.
        if(!device.status.hasTireInfo){
            device.status.hasTireInfo = true;
            EventBus.getDefault().post(new CameraEBusMsg<>(265736, info));
        }
        EventBus.getDefault().post(new CameraEBusMsg<>(265734, info));
    }

    /**
     * 选中录像分辨率
     */
    public void selectVideoGraphicQc(String name, DeviceParamInfo info) {
        // Matching ignores case and takes the first equal name. When none matches, the first
        // option is chosen only if nothing was selected before, so an earlier selection stays.
        // With an empty option list nothing changes.
        if (info.videoGraphicQCOptions.size() > 0) {
            for (int i = 0; i < info.videoGraphicQCOptions.size(); i++) {
                DeviceParamInfo.RecordResolutionInfo item = info.videoGraphicQCOptions.get(i);
                if (item.name.equalsIgnoreCase(name)) {
                    info.videoGraphicQC = item;
                    break;
                }
            }

            if (info.videoGraphicQC == null) {
                // 未匹配时取第一个
                info.videoGraphicQC = info.videoGraphicQCOptions.get(0);
            }
        }
    }
}
