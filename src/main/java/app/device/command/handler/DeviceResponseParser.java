/*
 * Parses JSON replies from the device into the Device model and the album service. parseSettings
 * reads the "settings" object one optional block at a time. Most option blocks store the option
 * list and the index of their "current" value, and switch blocks store 1, 0 or -1.
 * DeviceCommandHandler.buildUrl reads exactly these fields to build set commands. parseFileList
 * turns a "list" array into RemoteVideo and RemoteImage items, sorts them and publishes them
 * through AlbumService, moving names the parking-prefix check accepts out of the video list.
 * parseVersion and parseSdcardStatus copy single values, and formatFileUrl builds the argument for
 * delete commands.
 */
package app.device.command.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.device.huiying.HuiYingUtils;
import app.util.TextCheckUtils;
import app.threads.FileUtils;
import app.threads.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceResponseParser {

    /**
     * For example, folderType 2 and remoteUrl "/a.mp4" give "type=2&param=/a.mp4", which buildUrl
     * appends after "202&".
     */
    public String formatFileUrl(RemoteFile file) {
        return String.format("type=%s&param=%s", file.folderType, file.remoteUrl);
    }

    public void parseVersion(Device device, JSONObject jsonObject) {
        // optString returns "" when "version" is absent, so such a reply clears any earlier
        // version.
        device.version = jsonObject.optString("version");
    }

    public void parseSettings(Device device, DeviceParamInfo deviceParams, JSONObject json) {
        // Without a "settings" object nothing changes; a missing block further down likewise keeps
        // the earlier values of its fields.
        JSONObject jsonSettings = json.optJSONObject("settings");
        if (null == jsonSettings)
            return;

        // Writes go to device.params, so later buildUrl calls for this device send values chosen
        // from these lists.
        DeviceParamInfo params = device.params;

        JSONObject jsonLoopingVideo = jsonSettings.optJSONObject("looping_video");
        if (null != jsonLoopingVideo) {
            // Options and labels share one array, so the raw device strings are what is shown and
            // sent back; if the list converts to null, the whole block, including "current", is
            // skipped.
            String[] support_options = HuiYingUtils.toStringArray(jsonLoopingVideo.optJSONArray("options"));
            if (null != support_options) {
                params.recordFileDurationOptions = support_options;
                params.recordFileDurationLabels = support_options;
                String str_duration = jsonLoopingVideo.optString("current");
                // buildUrl indexes recordFileDurationOptions with this value, so this index picks
                // the string sent after "looping_video&value=".
                params.recordFileDuration = DeviceParamInfo.indexOf(support_options, str_duration);
            }
        }

        // "flicker_frequency" is also the param name in the Config_ANTI_FLICKER command, so an
        // option read here is sent back unchanged.
        JSONObject jsonFlickerFrequency = jsonSettings.optJSONObject("flicker_frequency");
        if (null != jsonFlickerFrequency) {
            String[] options = HuiYingUtils.toStringArray(jsonFlickerFrequency.optJSONArray("options"));
            if (null != options) {
                params.antiFlickerOptions = options;
                params.antiFlickerLabels = options;
                String current = jsonFlickerFrequency.optString("current");
                params.antiFlicker = DeviceParamInfo.indexOf(options, current);
            }
        }

        // "emr_gsensor_sensitivity" feeds gSensor, read for Config_Snapshot_SensorLevel, while
        // "park_gsensor_sensitivity" below feeds parkingSensor for Config_Parking_Sensor; the two
        // are kept apart.
        JSONObject jsonEmrGsensorSensitivity = jsonSettings.optJSONObject("emr_gsensor_sensitivity");
        if (null != jsonEmrGsensorSensitivity) {
            String[] options = HuiYingUtils.toStringArray(jsonEmrGsensorSensitivity.optJSONArray("options"));
            if (null != options) {
                params.gSensorOptions = options;
                params.gSensorLabels = options;
                String current = jsonEmrGsensorSensitivity.optString("current");
                params.gSensor = DeviceParamInfo.indexOf(options, current);
            }
        }

        JSONObject jsonParkGsensorSensitivity = jsonSettings.optJSONObject("park_gsensor_sensitivity");
        if (null != jsonParkGsensorSensitivity) {
            String[] options = HuiYingUtils.toStringArray(jsonParkGsensorSensitivity.optJSONArray("options"));
            if (null != options) {
                params.parkingSensorOptions = options;
                params.parkingSensorLabels = options;
                String current = jsonParkGsensorSensitivity.optString("current");
                params.parkingSensor = DeviceParamInfo.indexOf(options, current);
            }
        }


        // Fills the timelapse frame-rate fields that Config_Parking_RecFrame sends.
        JSONObject jsonLowFpsRecTime = jsonSettings.optJSONObject("low_fps_rec_time");
        if (null != jsonLowFpsRecTime) {
            String[] options = HuiYingUtils.toStringArray(jsonLowFpsRecTime.optJSONArray("options"));
            if (null != options) {
                params.timelapseRecFrameRateOptions = options;
                params.timelapseRecFrameRateLabels = options;
                String current = jsonLowFpsRecTime.optString("current");
                params.timelapseRecFrameRate = DeviceParamInfo.indexOf(options, current);
            }
        }


        // Fills voltageOptions and voltageIndex, read for Config_Volgate_level_items.
        JSONObject jsonLowPowerProtect = jsonSettings.optJSONObject("low_power_protect");
        if (null != jsonLowPowerProtect) {
            String[] options = HuiYingUtils.toStringArray(jsonLowPowerProtect.optJSONArray("options"));
            if (null != options) {
                params.voltageOptions = options;
                params.voltageLabels = options;
                String current = jsonLowPowerProtect.optString("current");
                params.voltageIndex = DeviceParamInfo.indexOf(options, current);
            }
        }

        JSONObject jsonExposure = jsonSettings.optJSONObject("exposure");
        if (null != jsonExposure) {
            String[] options = HuiYingUtils.toStringArray(jsonExposure.optJSONArray("options"));
            if (null != options) {
                params.movieExposureOptions = options;
                params.movieExposureLabels = options;
                String current = jsonExposure.optString("current");
                params.movieExposure = DeviceParamInfo.indexOf(options, current);
            }
        }

        // Fills voiceSpeaker and its options, read for Config_Voice_SpeakerLevel.
        JSONObject jsonSpeakerValume = jsonSettings.optJSONObject("speaker_volume");
        if (null != jsonSpeakerValume) {
            String[] options = HuiYingUtils.toStringArray(jsonSpeakerValume.optJSONArray("options"));
            if (null != options) {
                params.voiceSpeakerOptions = options;
                params.voiceSpeakerLabels = options;
                String current = jsonSpeakerValume.optString("current");
                params.voiceSpeaker = DeviceParamInfo.indexOf(options, current);
            }
        }


        // Fills captureResolution and its options, read for Config_Snapshot_ImageSize.
        JSONObject jsonPictureResolution = jsonSettings.optJSONObject("picture_resolution");
        if (null != jsonPictureResolution) {
            String[] options = HuiYingUtils.toStringArray(jsonPictureResolution.optJSONArray("options"));
            if (null != options) {
                params.captureResolutionOptions = options;
                params.captureResolutionLabels = options;
                String current = jsonPictureResolution.optString("current");
                params.captureResolution = DeviceParamInfo.indexOf(options, current);
            }
        }

        JSONObject jsonVideoResolution = jsonSettings.optJSONObject("video_resolution");
        if (null != jsonVideoResolution) {
            String[] options = HuiYingUtils.toStringArray(jsonVideoResolution.optJSONArray("options"));
            if (null != options) {
                String current = jsonVideoResolution.optString("current");
                // Unlike the blocks above, resolutions are kept as objects carrying name and
                // position: options {"A","B"} with current "B" give items A/0 and B/1, and B
                // becomes the selection.
                List<DeviceParamInfo.RecordResolutionInfo> videoQcList = new ArrayList<DeviceParamInfo.RecordResolutionInfo>(options.length);
                DeviceParamInfo.RecordResolutionInfo curItem = null;
                for (int ii = 0; ii < options.length; ++ii) {
                    DeviceParamInfo.RecordResolutionInfo videoQC = new DeviceParamInfo.RecordResolutionInfo();
                    videoQC.name = options[ii];
                    videoQC.index = ii;
                    videoQcList.add(videoQC);
                    // The match is exact and case-sensitive, and when several options match, the
                    // last one wins; with no match, videoGraphicQC becomes null.
                    if (videoQC.name.equals(current)) {
                        curItem = videoQC;
                    }
                }
                params.videoGraphicQCOptions = videoQcList;
                params.videoGraphicQCLabels = options;
                params.videoGraphicQC = curItem;
            }
        }

        JSONObject jsonUpsidedown = jsonSettings.optJSONObject("upsidedown");
        if (null != jsonUpsidedown) {
            String current = jsonUpsidedown.optString("current");
            // Case-insensitive: "on" or "ON" gives 1, "off" gives 0, and anything else, including
            // the empty string optString returns for a missing "current", gives -1. The three
            // switches below use the same encoding.
            params.allMirrorMode = current.equalsIgnoreCase("on") ? 1 : (current.equalsIgnoreCase("off") ? 0 : -1);
        }

        JSONObject jsonAudioOnoff = jsonSettings.optJSONObject("audio_onoff");
        if (null != jsonAudioOnoff) {
            String current = jsonAudioOnoff.optString("current");
            params.voiceMicrophone = current.equalsIgnoreCase("on") ? 1 : (current.equalsIgnoreCase("off") ? 0 : -1);
        }

        JSONObject jsonWdr = jsonSettings.optJSONObject("wdr");
        if (null != jsonWdr) {
            String current = jsonWdr.optString("current");
            params.wdrSwitch = current.equalsIgnoreCase("on") ? 1 : (current.equalsIgnoreCase("off") ? 0 : -1);
        }

        JSONObject jsonOsdOn = jsonSettings.optJSONObject("osd_on");
        if (null != jsonOsdOn) {
            String current = jsonOsdOn.optString("current");
            params.videoOsd = current.equalsIgnoreCase("on") ? 1 : (current.equalsIgnoreCase("off") ? 0 : -1);
        }

    }

    public void parseFileList(Device device, JSONObject json, AbsApi absApi) {
        // Maps the requesting API to the publishing folder: video 0, photo 1, event 2, park 3; any
        // other API keeps 0.
        int folderType = 0;
        switch (absApi) {
            case Album_Video_FileList: {
                folderType = 0;
            }
            break;
            case Album_Photo_FileList: {
                folderType = 1;
            }
            break;
            case Album_Event_FileList: {
                folderType = 2;
            }
            break;
            case Album_Park_FileList: {
                folderType = 3;
            }
            break;
        }

        JSONArray jArr = json.optJSONArray("list");
        // A missing or empty list returns before publishing, so no change notification goes out
        // for it.
        if (null == jArr || jArr.length() <= 0)
            return;

        // The reply's own "type" becomes each file's folderType, separate from the local
        // folderType, and formatFileUrl later sends it in delete commands; a missing type reads as
        // 0.
        int type = json.optInt("type");
        long timestamp;
        String timeStr;
        long size;
        int duration;
        String name, url;
        RemoteFile fItem;
        JSONObject jsonItem;
        // A "time" value must match yyyy/MM/dd HH:mm:ss to parse.
        SimpleDateFormat sdf_f1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        List<RemoteFile> listTemp = new ArrayList<RemoteFile>(jArr.length());
        try {
            for (int ii = 0; ii < jArr.length(); ++ii) {
                jsonItem = jArr.optJSONObject(ii);
                if (null == jsonItem)
                    continue;
                name = jsonItem.optString("name");
                url = jsonItem.optString("path");
                // Entries without a name or a path are skipped.
                if (TextCheckUtils.isBlank(name) || TextCheckUtils.isBlank(url))
                    continue;

                size = jsonItem.optLong("size");
                timeStr = jsonItem.optString("time");
                // Files without a time get the moment of parsing as their creation time.
                timestamp = System.currentTimeMillis();
                if (!TextCheckUtils.isBlank(timeStr)) {
                    // A time that fails to parse throws ParseException, which the catch below
                    // takes; the loop stops there, but files collected so far are still published.
                    Date date = sdf_f1.parse(timeStr);
                    timestamp = date.getTime();
                }
                duration = jsonItem.optInt("timecode");
                // In the photo list every file goes to the image check, and files that are neither
                // video nor image are dropped in every list.
                if (FileUtils.isVideo(name) && folderType != 1 ) {
                    RemoteVideo rv = new RemoteVideo();
                    rv.createTime = timestamp;
                    rv.fileSize = size;
                    rv.name = name;
                    rv.remoteUrl = url;
                    rv.remoteOrginUrl = url;
                    // startTime is in seconds: createTime 1500000 ms gives 1500, and a timecode of
                    // 60 gives endTime 1560. Without a positive timecode, duration and endTime
                    // keep their defaults.
                    rv.startTime = rv.createTime / 1000;
                    if (duration > 0) {
                        rv.duration = duration;
                        rv.endTime = rv.startTime + rv.duration;
                    }
                    if (folderType == 2) {
                        // Files from the event list are marked with makeType 1.
                        rv.makeType = 1;
                    }
                    rv.folderType = type;
                    listTemp.add(rv);

                } else if (FileUtils.isImage(name)) {
                    RemoteFile img = new RemoteImage();
                    img.createTime = timestamp;
                    img.fileSize = size;
                    img.name = name;
                    img.remoteUrl = url;
                    img.remoteOrginUrl = url;
                    img.folderType = type;
                    listTemp.add(img);
                }
            }
        } catch (Exception e) {
            Logger.error("HuiYingHandleHelper", e);
        }

        if (!listTemp.isEmpty()) {
            // Sorted in RemoteFile's natural order before any split.
            Collections.sort(listTemp);
            // The outer test lets the video and park lists in, but the inner test is false for
            // every file of the park list, so only the video list actually splits.
            if (folderType != 1 && folderType != 2) {
                // Outside the photo and event lists, parking files are moved into the parking list
                List<RemoteFile> pks = new LinkedList<>();
                for (Iterator<RemoteFile> it = listTemp.iterator(); it.hasNext(); ) {
                    RemoteFile remoteFile = it.next();
                    if (folderType != 3 && HuiYingUtils.isPkPrefix(remoteFile.name)) {
                        pks.add(remoteFile);
                        it.remove();
                    }
                }
                if (!pks.isEmpty()) {
                    Collections.sort(pks);
                    AlbumService albums = DalterexSDK.getModule(AlbumService.class);
                    // Moved files are published to folder 3 first, then the remaining files to the
                    // requesting folder.
                    albums.remoteResService.remoteFileListChanged(pks, 3);
                }
            }

            AlbumService albums = DalterexSDK.getModule(AlbumService.class);
            albums.remoteResService.remoteFileListChanged(listTemp, folderType);
        }

    }



    public void parseSdcardStatus(Device device, JSONObject json) {

        // A missing value reads as 0. Value 1 maps to 0, 2 or 3 map to 12, and anything else,
        // including 0, maps to 99.
        int value = json.optInt("value");
        if (value ==1){
            device.status.sdcardState = 0;
        }else if (value ==2 || value ==3){
            device.status.sdcardState = 12;
        }else {
            device.status.sdcardState = 99;
        }


    }
}
