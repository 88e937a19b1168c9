/*
 * Turns the camera's JSON file listing into RemoteVideo and RemoteImage objects and hands them to
 * the album service. The listing is grouped into folders, and each folder holds an array of file
 * entries. Each file gets a creation time, a size in bytes, an optional duration and GPS or gyro
 * paths, and, on multi-camera devices, a camera position read from markers in its file name.
 * parseFileList returns every file in one unsorted list. dispatchFileList splits the files into
 * per-folder lists, sorts them and reports them together. dispatchSortedFiles sorts a single list
 * and reports it with a type.
 */
package app.camera.device.parse;

import android.icu.util.TimeZone;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.SocUtils;
import app.util.TextCheckUtils;
import app.threads.Logger;
import app.net.model.NormalJsonRspMsg;

import app.threads.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteFileParser {

    // camera position derived from the camera marker in the file name
    public static int getCamPosition(Device dev, String name, String url) {
        // Lower-casing the name makes the marker checks below case-insensitive.
        name = name.toLowerCase();
        // The checks run in a fixed order and the first match wins. For example, "x_b_r.mp4"
        // returns 2 from this branch before the "_r_" test is reached.
        if (name.startsWith("b_") || name.contains("_b.") || name.contains("_b_")) {
            return 2;
        } else if (name.startsWith("i_") || name.contains("_i.") || name.contains("_i_")) {
            return 5;
        } else if (name.contains("_l.") || name.contains("_l_")) {
            return 3;
        } else if (name.contains("_o.") || name.contains("_o_")) {
            return 6;
        } else if (name.contains("_r.") || name.contains("_r_")) {
            // The "r" marker gives position 4 on devices with four or more cameras and 2 on
            // devices with fewer.
            if (dev.camCount >= 4) {
                return 4;
            }
            return 2;
        }
        // A name with none of the markers gets position 1.
        return 1;
    }

    public String getRemoteUrl(RemoteFile info) {
        return info.remoteUrl;
    }

    /**
     * Builds one flat list from every folder, in the order the listing gives them, with no
     * sorting. Folders and entries that are empty, null or invalid are skipped.
     */
    public static List<RemoteFile> parseFileList(Device dev, Object object) {
        List<RemoteFile> lst = new LinkedList<>();

        // The folder array is read from the info field of a NormalJsonRspMsg, so the argument must
        // be that type.
        JSONArray jsFolders = (JSONArray) ((NormalJsonRspMsg) object).info;
        if (jsFolders == null || jsFolders.length() <= 0) {
            Logger.w("ViiAlbumHelper", "no file list data.");
            return lst;
        }

        int defaultOffset = 0;
        // local time zone offset, only applied for eeasytech devices
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                && dev.soc.equalsIgnoreCase("eeasytech")) {
            // A non-zero offset is used only on API 24 and later, and only for devices whose soc
            // equals "eeasytech". It is the local zone offset in milliseconds at the moment of
            // parsing.
            defaultOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        }
        // One formatter is created for each call and reused by every entry that carries a
        // "createtimestr".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        for (int i = 0; i < jsFolders.length(); i++) {
            JSONObject jsFolder = jsFolders.optJSONObject(i);
            if (jsFolder != null) {
                String folderName = jsFolder.optString("folder");
                int fileCount = jsFolder.optInt("count", 0);
                String defParkGpsPath = "";
                String defParkGyroPath = "";
                JSONArray jsArrayFiles = jsFolder.optJSONArray("files");
                Logger.w("ViiAlbumHelper", folderName + " has file count:"
                        + fileCount + ", and array size: " + (jsArrayFiles != null ? jsArrayFiles.length() : 0));

                if (jsArrayFiles == null || jsArrayFiles.length() <= 0) {
                    continue;
                }
                // In this method, makeType only decides whether a video from the "emr" folder gets
                // makeType 1.
                int makeType = 0;
                switch (folderName.toLowerCase()) {
                    case "event":
                        makeType = 1;
                        break;
                    case "emr":
                        makeType = 2;
                        break;
                    case "loop":
                        makeType = 0;
                        break;
                    case "park":
                        makeType = 3;
                        break;
                    case "race":
                        makeType = 5;
                        break;
                    default:
                        break;
                }

                for (int j = 0; j < jsArrayFiles.length(); j++) {
                    JSONObject jsFileObj = jsArrayFiles.optJSONObject(j);
                    if (jsFileObj == null) {
                        continue;
                    }
                    String fileUrl = jsFileObj.optString("name");
                    String createtimeStr = jsFileObj.optString("createtimestr");
                    long createTime = 0;
                    if (!TextCheckUtils.isBlank(createtimeStr)) {
                        // A non-blank "createtimestr" takes priority over "createtime" and is
                        // parsed with the yyyyMMddHHmmss pattern.
                        createTime = SocUtils.parseTimestamp(createtimeStr, sdf);
                    } else {
                        // "createtime" is read as seconds. For example, 100 with a zero offset
                        // gives 100000 ms, and a missing value gives 0 minus the offset.
                        createTime = jsFileObj.optLong("createtime") * 1000L - defaultOffset - 0;
                    }
                    // Size is reported in KiB. For example, 4 becomes 4096 bytes, and entries
                    // whose size is zero or missing are dropped just below.
                    long fileSize = jsFileObj.optLong("size") * 1024L;
                    int fileType = jsFileObj.optInt("type");
                    String gpsFile = jsFileObj.optString("GPSPATH", defParkGpsPath);
                    String gyroFile = jsFileObj.optString("GYROPATH", defParkGyroPath);
                    if (TextCheckUtils.isBlank(fileUrl) || fileSize <= 0) {
                        continue;
                    }
                    String name = FileUtils.getFileName(fileUrl);
                    // Type 2 entries become videos, and every other type becomes an image.
                    if (fileType == 2) {
                        // video
                        int duration = jsFileObj.optInt("duration");
                        RemoteVideo video = new RemoteVideo();
                        video.createTime = createTime;
                        video.fileSize = fileSize;
                        video.name = name;
                        video.remoteUrl = fileUrl;
                        video.duration = duration;
                        // Start and end are in seconds. For example, createTime 100000 with
                        // duration 30 gives start 100 and end 130.
                        video.startTime = video.createTime / 1000;
                        video.endTime = video.startTime + video.duration;
                        // The GPS and gyro paths default to empty strings and are copied only when
                        // present, so the video keeps its own defaults otherwise.
                        if (!TextCheckUtils.isBlank(gpsFile)) {
                            video.gpsPath = gpsFile;
                        }
                        if (!TextCheckUtils.isBlank(gyroFile)) {
                            video.gyroPath = gyroFile;
                        }

                        // only videos from the emr folder get make type 1
                        if (makeType == 2) {
                            video.makeType = 1;
                        }
                        // Camera positions are set only on multi-camera devices. Single-camera
                        // files keep the default postion.
                        if (dev.isMultiCam()) {
                            video.postion = getCamPosition(dev, video.name, video.remoteUrl);
                        }
                        lst.add(video);
                    } else {
                        // image
                        RemoteFile photo = new RemoteImage();
                        photo.createTime = createTime;
                        photo.fileSize = fileSize;
                        photo.name = name;
                        photo.remoteUrl = fileUrl;
                        if (dev.isMultiCam()) {
                            photo.postion = getCamPosition(dev, photo.name, photo.remoteUrl);
                        }
                        lst.add(photo);
                    }

                }
            }
        }

        return lst;
    }

    /**
     * Splits the listing into event, loop, emr, park and race lists, sorts each one, and reports
     * all of them to the album service in a single call with an empty sixth list.
     */
    public static void dispatchFileList(Device dev, Object object) {
        List<RemoteFile> eventList = new LinkedList<>();
        List<RemoteFile> loopList = new LinkedList<>();
        List<RemoteFile> emrList = new LinkedList<>();
        List<RemoteFile> parkList = new LinkedList<>();
        List<RemoteFile> raceList = new LinkedList<>();
        List<RemoteFile> fileList = null;

        // Unlike parseFileList, this method takes the folder array directly, and null or an empty
        // array still triggers a report with all lists empty.
        JSONArray jsFolders = (JSONArray) object;
        if (jsFolders == null || jsFolders.length() <= 0) {
            Logger.w("ViiAlbumHelper", "no file list data.");
            DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(eventList, loopList, emrList, parkList, raceList, new ArrayList<>());
            return;
        }

        int defaultOffset = 0;
        // local time zone offset, only applied for eeasytech devices
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                && dev.soc.equalsIgnoreCase("eeasytech")) {
            defaultOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        for (int i = 0; i < jsFolders.length(); i++) {
            JSONObject jsFolder = jsFolders.optJSONObject(i);
            if (jsFolder != null) {
                String folderName = jsFolder.optString("folder");
                int fileCount = jsFolder.optInt("count", 0);
                String defParkGpsPath = "";
                String defParkGyroPath = "";
                JSONArray jsArrayFiles = jsFolder.optJSONArray("files");

                Logger.w("ViiAlbumHelper", folderName + " has file count:"
                        + fileCount + ", and array size: " + (jsArrayFiles != null ? jsArrayFiles.length() : 0));

                if (jsArrayFiles == null || jsArrayFiles.length() <= 0) {
                    continue;
                }
                int makeType = 0;
                // The folder name picks the target list for its videos. Every branch sets
                // fileList, so it is never null when it is used below.
                switch (folderName.toLowerCase()) {
                    case "event":
                        makeType = 1;
                        fileList = eventList;
                        break;
                    case "emr":
                        makeType = 2;
                        fileList = emrList;
                        break;
                    case "loop":
                        makeType = 0;
                        fileList = loopList;
                        break;
                    case "park":
                        makeType = 3;
                        fileList = parkList;
                        break;
                    case "race":
                        makeType = 5;
                        fileList = raceList;
                        break;
                    default:
                        // Folders with unknown names are merged into the loop list.
                        fileList = loopList;
                        break;
                }

                for (int j = 0; j < jsArrayFiles.length(); j++) {
                    JSONObject jsFileObj = jsArrayFiles.optJSONObject(j);
                    if (jsFileObj == null) {
                        continue;
                    }
                    String fileUrl = jsFileObj.optString("name");
                    String createtimeStr = jsFileObj.optString("createtimestr");
                    long createTime = 0;
                    if (!TextCheckUtils.isBlank(createtimeStr)) {
                        createTime = SocUtils.parseTimestamp(createtimeStr, sdf);
                    } else {
                        createTime = jsFileObj.optLong("createtime") * 1000L - defaultOffset - 0;
                    }
                    long fileSize = jsFileObj.optLong("size") * 1024L;
                    int fileType = jsFileObj.optInt("type");
                    String gpsFile = jsFileObj.optString("GPSPATH", defParkGpsPath);
                    String gyroFile = jsFileObj.optString("GYROPATH", defParkGyroPath);
                    if (TextCheckUtils.isBlank(fileUrl) || fileSize <= 0) {
                        continue;
                    }
                    String name = FileUtils.getFileName(fileUrl);
                    if (fileType == 2) {
                        // video
                        int duration = jsFileObj.optInt("duration");
                        RemoteVideo video = new RemoteVideo();
                        video.createTime = createTime;
                        video.fileSize = fileSize;
                        video.name = name;
                        video.remoteUrl = fileUrl;
                        video.duration = duration;
                        video.startTime = video.createTime / 1000;
                        video.endTime = video.startTime + video.duration;
                        if (!TextCheckUtils.isBlank(gpsFile)) {
                            video.gpsPath = gpsFile;
                        }
                        if (!TextCheckUtils.isBlank(gyroFile)) {
                            video.gyroPath = gyroFile;
                        }

                        // only videos from the emr folder get make type 1
                        if (makeType == 2) {
                            video.makeType = 1;
                        }
                        if (dev.isMultiCam()) {
                            video.postion = getCamPosition(dev, video.name, video.remoteUrl);
                        }
                        // Videos go into the list chosen by their folder.
                        fileList.add(video);
                    } else {
                        // image
                        RemoteFile photo = new RemoteImage();
                        photo.createTime = createTime;
                        photo.fileSize = fileSize;
                        photo.name = name;
                        photo.remoteUrl = fileUrl;
                        if (dev.isMultiCam()) {
                            photo.postion = getCamPosition(dev, photo.name, photo.remoteUrl);
                        }
                        // Images always go into the event list, whatever folder they came from.
                        eventList.add(photo);// event list may contain photo.
                    }

                }
            }
        }

        // Each list is sorted by RemoteFile's natural ordering before it is reported.
        Collections.sort(eventList);
        Collections.sort(loopList);
        Collections.sort(emrList);
        Collections.sort(parkList);
        Collections.sort(raceList);
        DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(eventList, loopList, emrList, parkList, raceList, new ArrayList<>());
    }

    /**
     * Sorts the given list in place and reports it under the given type.
     */
    public static void dispatchSortedFiles(List<RemoteFile> lst, int type, Device dev) {
        if (lst != null && !lst.isEmpty()) {
            Collections.sort(lst);
            DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(lst, type);
        } else {
            // A null or empty input is reported as a new empty list, so the service never receives
            // null.
            DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(new ArrayList<RemoteFile>(), type);
        }
    }
}
