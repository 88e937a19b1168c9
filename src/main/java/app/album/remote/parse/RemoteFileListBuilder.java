/*
 * Builds the remote album from one or more XML file-list responses. parseRemoteFiles walks every
 * File element and collects its path, size, lock bit, times and sidecar paths. It derives a name
 * and timestamp where they are missing, and sorts each file into the photo, normal video, event or
 * restricted-playback video list. The static helpers classify a file by name and path patterns,
 * for events and for camera position. At the end the used-space total overwrites sdUsed and, when
 * the rounded capacity changes, the stored capacity. All four lists then go to the album service
 * in one call.
 */
package app.album.remote.parse;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.net.model.BaseRspMsg;
import app.net.model.XmlRspMsg;
import app.util.FileUtils;
import app.util.TextCheckUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoteFileListBuilder {
    public String getRemoteOrginUrl(RemoteFile item) {
        return item.remoteOrginUrl;
    }

    public static void parseRemoteFiles(List<BaseRspMsg> rsp) {
        // The first response supplies the device for every file, so the list must not be empty.
        Device device = (Device) rsp.get(0).device;
        SimpleDateFormat df;
        List<RemoteFile> evFileList = new LinkedList();
        List<RemoteFile> videoList = new LinkedList();
        List<RemoteFile> photoList = new LinkedList();
        List<RemoteFile> timeLapseList = new LinkedList();
        long totalSize = 0;
        String name = "";
        int lock = 0;
        long createTime = 0;
        long stime = 0;
        long etime = 0;
        long size = 0;
        String fileName = "";
        String remoteOrginUrl = "";
        String thmPath = "";
        for (BaseRspMsg dc : rsp) {
            // Responses whose body contains "Page Not found", non-XML responses, and documents
            // that failed to parse add no files.
            if (!dc.data.contains("Page Not found")) {
                if (dc instanceof XmlRspMsg) {
                    Document document = ((XmlRspMsg) dc).xml;
                    if (document != null) {
                        NodeList fileNodeList = document.getElementsByTagName("File");
                        // df reads the TIME fields and df2 reads the timestamp embedded in names.
                        // Both use the default time zone.
                        df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss");
                        String gpsPath = null;
                        String gyroPath = null;
                        for (int i = 0; i < fileNodeList.getLength(); i++) {
                            NodeList childNodes = fileNodeList.item(i).getChildNodes();
                            // Every per-file value is reset here, so a field missing from this
                            // File cannot carry over the previous file's value.
                            stime = 0;
                            etime = 0;
                            size = 0;
                            fileName = "";
                            remoteOrginUrl = "";
                            name = "";
                            lock = 0;
                            thmPath = "";
                            createTime = 0;
                            gpsPath = null;
                            gyroPath = null;
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                Node node = childNodes.item(j);
                                String nodeName = node.getNodeName();
                                if (nodeName.equalsIgnoreCase("NAME")) {
                                    name = node.getTextContent();
                                } else if (nodeName.equalsIgnoreCase("FPATH")) {
                                    // remoteOrginUrl keeps the raw text. fileName drops everything
                                    // up to the first colon and gets forward slashes. Example:
                                    // "A:\CARDV\MOVIE\x.MP4" becomes "/CARDV/MOVIE/x.MP4". A colon
                                    // at index 0 is not treated as a prefix.
                                    fileName = node.getTextContent();
                                    remoteOrginUrl = node.getTextContent();
                                    int fpathIndex = fileName.indexOf(":");
                                    if (fpathIndex > 0) {
                                        fileName = fileName.substring(fpathIndex + 1).replace("\\", "/");
                                    } else {
                                        fileName = fileName.replace("\\", "/");
                                    }
                                } else if (nodeName.equalsIgnoreCase("THUMBNAIL")) {
                                    // drop the drive prefix and use forward slashes
                                    thmPath = node.getTextContent();
                                    int fpathIndex = thmPath.indexOf(":");
                                    if (fpathIndex > 0) {
                                        thmPath = thmPath.substring(fpathIndex + 1).replace("\\", "/");
                                    } else {
                                        thmPath = thmPath.replace("\\", "/");
                                    }
                                } else if (nodeName.equalsIgnoreCase("SIZE")) {
                                    String sizeStr = node.getTextContent();
                                    // A SIZE that is not a decimal long throws
                                    // NumberFormatException. It is not caught here, so it ends the
                                    // whole parse.
                                    size = Long.valueOf(sizeStr).longValue();
                                } else if (nodeName.equalsIgnoreCase("ATTR")) {
                                    String lockStr = node.getTextContent();
                                    // ATTR is hexadecimal, and only its lowest bit is kept as the
                                    // lock flag. Example: "21" is 33, so the bit is set and lock
                                    // is 1; "20" is 32, so lock is 0. Text that is not hex throws,
                                    // as with SIZE.
                                    lock = (Integer.valueOf(lockStr, 16).intValue() & 1) == 1 ? 1 : 0;
                                } else if (nodeName.equalsIgnoreCase("TIME")) {
                                    try {
                                        String time = node.getTextContent();
                                        if (!TextCheckUtils.isBlank(time)) {
                                            createTime = df.parse(time).getTime();
                                        }
                                    } catch (Exception e) {
                                        // an unparsable time is skipped
                                    }
                                } else if (nodeName.equalsIgnoreCase("TIME_START")) {
                                    try {
                                        String sTime = node.getTextContent();
                                        if (!TextCheckUtils.isBlank(sTime)) {
                                            // TIME and TIME_START both write createTime, so
                                            // whichever comes later in the element wins;
                                            // TIME_START also records stime.
                                            createTime = df.parse(sTime).getTime();
                                            stime = createTime;
                                        }
                                    } catch (Exception e2) {
                                        // an unparsable time is skipped
                                    }
                                } else if (nodeName.equalsIgnoreCase("TIME_STOP")) {
                                    try {
                                        String eTime = node.getTextContent();
                                        if (!TextCheckUtils.isBlank(eTime)) {
                                            etime = df.parse(eTime).getTime();
                                        }
                                    } catch (Exception e3) {
                                        // an unparsable time is skipped
                                    }
                                } else if (nodeName.equalsIgnoreCase("GPSPATH")) {
                                    String value = node.getTextContent();
                                    if (TextCheckUtils.isNotBlank(value)) {
                                        gpsPath = value;
                                    }
                                } else if (nodeName.equalsIgnoreCase("GYROPATH")) {
                                    String value = node.getTextContent();
                                    if (TextCheckUtils.isNotBlank(value)) {
                                        gyroPath = value;
                                    }
                                }
                            }
                            // Files without an FPATH are dropped, and a missing NAME falls back to
                            // the last path segment.
                            if (!TextCheckUtils.isBlank(fileName)) {
                                if (TextCheckUtils.isBlank(name)) {
                                    name = FileUtils.getFileName(fileName);
                                }
                                // Names ending in "log" (case-sensitive) are left out of both the
                                // lists and the used-space total.
                                if (!name.endsWith("log")) {
                                    if (createTime == 0) {
                                        // The name supplies the timestamp, through the
                                        // yyyyMMddHHmmss format, only when no time element was
                                        // parsed.
                                        createTime = SocUtils.parseTimestamp(name, df2);
                                    }
                                    if (size > 0) {
                                        // Each kept file with a positive size adds its size plus a
                                        // fixed 4096. Example: two files of 1000 bytes add 10192.
                                        totalSize += 4096 + size;
                                    }
                                    if (FileUtils.isVideoFile(name)) {
                                        RemoteVideo video = new RemoteVideo();
                                        video.createTime = createTime;
                                        video.fileSize = size;
                                        video.name = name;
                                        video.remoteUrl = fileName;
                                        video.remoteOrginUrl = remoteOrginUrl;
                                        video.thumbnailRemotePath = thmPath;
                                        // startTime is createTime in seconds, taken before any
                                        // later override by stime.
                                        video.startTime = createTime / 1000;
                                        video.gpsPath = gpsPath;
                                        video.gyroPath = gyroPath;
                                        // A parsed TIME_START overrides createTime. Duration, in
                                        // milliseconds, is set only when both the start and the
                                        // stop times parsed.
                                        if (stime > 0) {
                                            video.createTime = stime;
                                            if (etime > 0) {
                                                video.duration = etime - stime;
                                            }
                                        }
                                        // Position is set only for multi-camera devices whose
                                        // model is not "6990". Rear is tested before interior, so
                                        // a name that matches both gets 2.
                                        if (device.isMultiCam() && isStandardModel(device)) {
                                            video.postion = isRearFile(device, video.name, video.remoteUrl) ? 2 : isInteriorFile(device, video.name, video.remoteUrl) ? 5 : 1;
                                        }
                                        // The order of the tests decides the list. A path matching
                                        // isEventFile is an event even if it also has a time-lapse
                                        // marker. On restricted devices the path markers outrank
                                        // the lock bit, so a locked file there goes to the
                                        // time-lapse list.
                                        if (isEventFile(device, video.remoteUrl)) {
                                            video.makeType = 1;
                                            evFileList.add(video);
                                        } else if (SocUtils.isPlaybackRestricted(device) && video.remoteUrl != null && (video.remoteUrl.contains("MOVIE_TL") || video.remoteUrl.toLowerCase().contains("parking") || video.remoteUrl.contains("24HOUR") || video.remoteUrl.contains("MOVIE_24H") || video.remoteUrl.contains("_T"))) {
                                            video.makeType = 8;
                                            timeLapseList.add(video);
                                        } else if (lock != 0) {
                                            video.makeType = 1;
                                            evFileList.add(video);
                                        } else {
                                            videoList.add(video);
                                        }
                                    } else {
                                        // Every name that is not a video, whatever its extension,
                                        // becomes a photo. Photos get no event or lock sorting,
                                        // and no thumbnail, duration or sidecar paths.
                                        RemoteImage photo = new RemoteImage();
                                        photo.createTime = createTime;
                                        photo.fileSize = size;
                                        photo.name = name;
                                        photo.remoteUrl = fileName;
                                        photo.remoteOrginUrl = remoteOrginUrl;
                                        if (stime > 0) {
                                            photo.createTime = stime;
                                        }
                                        if (device.isMultiCam() && isStandardModel(device)) {
                                            photo.postion = isRearFile(device, photo.name, photo.remoteUrl) ? 2 : isInteriorFile(device, photo.name, photo.remoteUrl) ? 5 : 1;
                                        }
                                        photoList.add(photo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each list is sorted by RemoteFile's natural ordering before it is published.
        Collections.sort(photoList);
        Collections.sort(videoList);
        Collections.sort(evFileList);
        Collections.sort(timeLapseList);
        // This listing's total replaces used space rather than adding to it. Capacity is
        // recomputed from used plus the last known free space, and the database is written only
        // when the rounded result differs.
        if (totalSize > 0) {
            DeviceParamInfo info = device.params;
            info.sdUsed = totalSize;
            long calculatedCapacity = FileUtils.roundCapacity(info.sdUsed + device.params.sdFree);
            if (device.sdCapacity != calculatedCapacity) {
                device.sdCapacity = calculatedCapacity;
                DalterexSDK.getModule(CameraService.class).devDao.updateSdCapacity(device);
            }
        }
        AlbumService module = DalterexSDK.getModule(AlbumService.class);
        // This is called even when all four lists are empty.
        module.remoteResService.remoteFileListChanged(photoList, videoList, evFileList, timeLapseList);
    }

    public static boolean isInteriorFile(Device mDevice, String name1, String fileName) {
        // Only name1 is examined, lowercased; "i." or "i_" anywhere in it means interior. Example:
        // "0001I.JPG" gives true, and so does any name containing "i_", such as "mini_clip".
        if (name1.toLowerCase().contains("i.") || name1.toLowerCase().contains("i_")) {
            return true;
        }
        return false;
    }

    /**
     * This is a case-sensitive substring check on the full path, where "RO" must not touch a
     * letter on either side. For example, "/CARDV/EMR/x.MP4"
     * matches, and a null or blank path gives false.
     */
    public static boolean isEventFile(Device mDevice, String fileName) {
        if (!TextCheckUtils.isBlank(fileName)) {
            // The "RO" test is a regular expression over the whole string, while "EMR" and "SOS"
            // are plain substring checks.
            return fileName.matches("(?s).*(?<![A-Za-z])RO(?![A-Za-z]).*") || fileName.contains("EMR") || fileName.contains("SOS");
        } else {
            return false;
        }
    }

    public static boolean isRearFile(Device mDevice, String name1, String fileName) {
        String lowerCaseFileName = name1.toLowerCase();
        String lowerCaseUrl = fileName.toLowerCase();
        // For a device with brand "WJC" and model "E88", only an "e." in the name counts as rear,
        // and the path is ignored. A null device, a blank brand or model, or any other device
        // falls through to the general rules.
        if (!(mDevice == null || TextCheckUtils.isBlank(mDevice.getModel()) || TextCheckUtils.isBlank(mDevice.getBrand()) || !mDevice.getModel().equals("E88") || !mDevice.getBrand().equals("WJC"))) {
            return lowerCaseFileName.contains("e.");
        }
        // An explicit "rear" or "front" in the lowercased path decides first; otherwise name
        // suffixes and path fragments are checked. Example: name "0001B.MP4" under a path with
        // neither word gives true through "b.".
        if (lowerCaseUrl.contains("rear")) {
            return true;
        }
        if (lowerCaseUrl.contains("front")) {
            return false;
        }
        return lowerCaseFileName.contains("b.") || lowerCaseFileName.contains("b_t.") || lowerCaseFileName.contains("r.") || lowerCaseFileName.contains("r_") || lowerCaseUrl.contains("_rear") || lowerCaseUrl.contains("emr_e") || lowerCaseUrl.contains("movie_e");
    }

    public static boolean isStandardModel(Device mDevice) {
        // Any model other than "6990", compared ignoring case, counts as standard, and a null
        // model does too; the device itself must not be null.
        return !"6990".equalsIgnoreCase(mDevice.model);
    }
}
