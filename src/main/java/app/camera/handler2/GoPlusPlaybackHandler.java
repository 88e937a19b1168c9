/*
 * Turns playback callbacks from the CamWrapper camera library into an album of remote files and
 * into download events. handleCommand dispatches on its fourth argument. A file-count reply resets
 * the state. Batches of file-list entries are then read back from CamWrapper by index and sorted
 * into images and four video lists, and once every index is handled the sorted lists go to
 * AlbumService. Thumbnail replies are matched to files through GoPlusCmd.indexList, which the list
 * step fills. Raw-data replies report progress or a finished path to the static downloadListener.
 * The file-count reply must come first, because the list step checks every index against
 * fileCount.
 */
package app.camera.handler2;

import android.util.Log;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.camera.goplus.GoPlusCmd;
import app.threads.Logger;
import app.transfer.listener.DownloadListener;
import app.util.FileUtils;
import app.util.TextCheckUtils;

import generalplus.com.GPCamLib.CamWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoPlusPlaybackHandler {

    /**
     * Number of files in the last file-count reply; publishing of the list waits until
     * handledCount equals it.
     */
    public int fileCount = 0;
    public static final String TAG = "GoPlusPlaybackHandler";
    /**
     * Camera indices processed in the current listing, counting those for which CamWrapper
     * returned no file name.
     */
    public int handledCount = 0;

    public List<RemoteFile> otherVideos = new ArrayList<>();

    /**
     * Holds both LOC and LAPS videos; only LOC entries get makeType 1.
     */
    public List<RemoteFile> eventVideos = new LinkedList<>();

    public List<RemoteFile> images = new ArrayList<>();
    /**
     * Static, so a single listener is shared by every instance; a positive file-count reply sets
     * it back to null, so it must be assigned after a listing starts.
     */
    public static DownloadListener downloadListener = null;
    public List<RemoteFile> pirVideos = new ArrayList<>();

    public List<RemoteFile> compVideos = new ArrayList<>();

    /**
     * Only end, and total for file-list replies, steer the logic; receivedCommand, start and unit
     * are not read. The layout of rawData differs per case, and its two-byte values are
     * little-endian, low byte first.
     */
    public void handleCommand(int receivedCommand, int total, int start, int end, int unit, byte[] rawData) {
        // the playback command id is carried in the fourth argument
        switch (end){
            case 0:
                // playback start
                Logger.info(TAG, "GPSOCK_Playback_CMD_Start");
                break;
            case 2:
                // file count: resets all collected lists
                int c = (rawData[0] & 0xff) | ((rawData[1] & 0xff) << 8);
                if(c > 0 ){
                    fileCount = c;
                    handledCount = 0;
                    // Any list handed earlier to remoteFileListChanged is this same object, so
                    // clear() also empties it before fresh lists replace the fields.
                    otherVideos.clear();
                    eventVideos.clear();
                    images.clear();
                    pirVideos.clear();
                    compVideos.clear();
                    GoPlusCmd.indexList.clear();
                    otherVideos = new ArrayList<>();
                    eventVideos = new ArrayList<>();
                    images = new ArrayList<>();
                    pirVideos = new ArrayList<>();
                    compVideos = new ArrayList<>();
                    downloadListener = null;
                    Logger.info(TAG, "file count:" + fileCount);
                }
                break;
            case 3:
                // file name list; a status of 3 reports an error
                if(total == 3){
                    Logger.error(TAG, "get file name error.");
                    int validByte0 = (rawData[0] & 0xff) | ((rawData[1] & 0xff) << 8);
                    if(validByte0 == 0xFFFF){
                        Logger.info(TAG, "all file name done.");
                        if( images.size() > 0 || otherVideos.size() > 0 || eventVideos.size() > 0 || pirVideos.size() > 0 || compVideos.size() > 0){
                            Collections.sort(images);
                            Collections.sort(otherVideos);
                            Collections.sort(eventVideos);
                            Collections.sort(pirVideos);
                            Collections.sort(compVideos);
                            DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(images, otherVideos, eventVideos, pirVideos, compVideos, new ArrayList<>());
                        }
                    }
                }else {
                    // Parses the 14-digit date string built below; with no zone set, it uses the
                    // device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Reset only when handledCount reaches fileCount; the 0xFFFF error path above
                    // leaves it true.
                    GoPlusCmd.isFileListQuerying = true;
                    int index = (rawData[0] & 0xff) | ((rawData[1] & 0xff) << 8);
                    int count = rawData[2] & 0xff;
                    // Keeps the batch inside the reported total: with fileCount 10, index 8 and
                    // count 5, count becomes 2 and only indices 8 and 9 are read.
                    if(index + count > fileCount ){
                        count = fileCount - index;
                    }
                    for(int i = index ; i < count + index; i++){
                        // A later thumbnail reply quotes the position in indexList rather than i,
                        // so entries must be appended in the order they are handled.
                        GoPlusCmd.indexList.add(i);
                        // Counted before the null check, so an index without a name still moves
                        // the listing toward completion.
                        handledCount ++;
                        String fname = CamWrapper.getComWrapperInstance().GPCamGetFileName(i);
                        Logger.info(TAG, "index:" + i +", path:" + fname);
                        if(fname != null){
                            int fileSize = CamWrapper.getComWrapperInstance().GPCamGetFileSize(i);
                            byte[] fileTime = new byte[6];
                            CamWrapper.getComWrapperInstance().GPCamGetFileTime(i, fileTime);
                            StringBuffer stringBuffer = new StringBuffer();
                            // The six time bytes are two-digit year, month, day, hour, minute and
                            // second; bytes 24, 3, 5, 14, 30, 0 give "20240305143000".
                            stringBuffer.append("20");
                            for(int j = 0 ;j < 6; j++){
                                String tmp = String.format("%02d", fileTime[j]);
                                stringBuffer.append(tmp);
                            }
                            String dateStr = stringBuffer.toString();
                            // On a parse failure, startTs keeps the value from
                            // System.currentTimeMillis().
                            long startTs = System.currentTimeMillis();
                            try {
                                // Seconds since the epoch.
                                startTs = sdf.parse(dateStr).getTime() / 1000l;
                            } catch (ParseException e) {
                            }
                            if(FileUtils.isVideoFile(fname)){
                                RemoteVideo remoteVideo = new RemoteVideo();
                                // createTime is in milliseconds while startTime stays in seconds.
                                remoteVideo.createTime = startTs * 1000l;
                                remoteVideo.fileSize = fileSize * 1024;
                                remoteVideo.remoteUrl = fname;
                                remoteVideo.startTime = startTs;
                                remoteVideo.name = dateStr + "_" + FileUtils.getFileName(fname);
                                remoteVideo.index = i;
                                // The prefix checks run in this order and the first match wins.
                                if(isLocFile(fname)){
                                    eventVideos.add(remoteVideo);
                                    remoteVideo.makeType = 1;
                                }else if(isLapsFile(fname)){
                                    eventVideos.add(remoteVideo);
                                }else if(isPirFile(fname)){
                                    pirVideos.add(remoteVideo);
                                }else if(isCompFile(fname)){
                                    compVideos.add(remoteVideo);
                                }else{
                                    otherVideos.add(remoteVideo);
                                }
                            }else {
                                // Any name that FileUtils.isVideoFile rejects is treated as an
                                // image, and images get no startTime.
                                RemoteFile remoteImage = new RemoteImage();
                                remoteImage.createTime = startTs * 1000l;
                                remoteImage.fileSize = fileSize * 1024;
                                remoteImage.name = dateStr + "_" + FileUtils.getFileName(fname);
                                remoteImage.remoteUrl = fname;
                                remoteImage.index = i;
                                images.add(remoteImage);
                            }
                        }
                    }
                    Logger.info(TAG, "totalHandledCount:" + handledCount);
                    // The batch that makes handledCount equal fileCount triggers the publish.
                    if(handledCount == fileCount){
                        Logger.info(TAG, "all file name done.");
                        GoPlusCmd.isFileListQuerying = false;
                        // Nothing is published when all five lists are empty; Collections.sort
                        // requires RemoteFile to be Comparable.
                        if( images.size() > 0 || otherVideos.size() > 0 || eventVideos.size() > 0 || pirVideos.size() > 0 || compVideos.size() > 0){
                            Collections.sort(images);
                            Collections.sort(otherVideos);
                            Collections.sort(eventVideos);
                            Collections.sort(pirVideos);
                            Collections.sort(compVideos);
                            DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(images, otherVideos, eventVideos, pirVideos, compVideos, new ArrayList<>());
                        }
                    }
                }
                break;
            case 6:
                // playback stop
                Logger.info(TAG, "GPSOCK_Playback_CMD_Stop");
                break;
            case 5:
                // raw data download: finished path or progress
                Log.v(TAG, "GPSOCK_Playback_CMD_GetRawData");
                // A first byte of 1 means the download finished and carries a path; any other
                // value means a progress report in byte 1.
                int first = rawData[0] & 0xff;
                if(first == 1){
                    int mcFileNameIndex = rawData[1] & 0xff;
                    int error = rawData[2] & 0xff;
                    // The path length sits in bytes 3 and 4 and is clamped to the bytes after the
                    // 5-byte header, so a short buffer cannot be overrun.
                    int fileInfoSize = (rawData[3] & 0xff) + ((rawData[4] & 0xff) << 8);
                    if(fileInfoSize > rawData.length - 5){
                        fileInfoSize = Math.max(rawData.length - 5, 0);
                    }
                    char[] chars = new char[fileInfoSize];
                    for(int i = 0; i < fileInfoSize; i++){
                        // Each byte becomes one char from 0 to 255, so multi-byte UTF-8 names are
                        // not decoded.
                        char tmp = (char)(rawData[i+5] & 0xff);
                        chars[i] = tmp;
                    }
                    String filePath = String.valueOf(chars);
                    Logger.info(TAG, "file download done:" + filePath);
                    if(downloadListener != null){
                        downloadListener.onFinish(filePath);
                    }
                }else {
                    // A whole percent scaled to a fraction: 45 gives 0.45.
                    float pp = (rawData[1] & 0xff) * 0.01f;
                    Logger.info(TAG,"file download percent:" + pp);
                    if(downloadListener != null){
                        downloadListener.onDownloadPercent(pp);
                    }
                }
                break;
            case 4:
                // thumbnail received for the file at the given list position
                int idx = (rawData[0] & 0xff) | ((rawData[1] & 0xff) << 8);
                // Payload length in bytes 2 and 3, clamped below to the bytes after the 4-byte
                // header.
                int size = (rawData[2] & 0xff) | ((rawData[3] & 0xff) << 8);
                if(size > rawData.length - 4){
                    size = Math.max(rawData.length - 4, 0);
                }
                if(idx < GoPlusCmd.indexList.size()){
                    char[] chars = new char[size];
                    for(int i = 0 ; i < size; i++){
                        char t = (char)(rawData[i+4] & 0xff);
                        chars[i] = t;

                    }
                    String rs = String.valueOf(chars);
                    RemoteFile downdFile = null;
                    // Lists are searched in the order otherVideos, eventVideos, images, pirVideos,
                    // compVideos, and the first file whose index matches ends the search.
                    if(!otherVideos.isEmpty()){
                        int i = GoPlusCmd.indexList.get(idx);
                        for(RemoteFile remoteFile : otherVideos){
                            if(remoteFile.index  == i){
                                // The payload string is passed to FileUtils.saveToFile together
                                // with this file's thumbnail path.
                                FileUtils.saveToFile(rs, remoteFile.getThumbnailLocalPath());
                                downdFile = remoteFile;
                                break;
                            }
                        }
                    }
                    if(downdFile == null && !eventVideos.isEmpty()){
                        int i = GoPlusCmd.indexList.get(idx);
                        for(RemoteFile remoteFile : eventVideos){
                            if(remoteFile.index  == i){
                                FileUtils.saveToFile(rs, remoteFile.getThumbnailLocalPath());
                                downdFile = remoteFile;
                                break;
                            }
                        }
                    }
                    if(downdFile == null && !images.isEmpty()){
                        int i = GoPlusCmd.indexList.get(idx);
                        for(RemoteFile remoteFile : images){
                            if(remoteFile.index  == i){
                                FileUtils.saveToFile(rs, remoteFile.getThumbnailLocalPath());
                                downdFile = remoteFile;
                                break;
                            }
                        }
                    }
                    if(downdFile == null && !pirVideos.isEmpty()){
                        int i = GoPlusCmd.indexList.get(idx);
                        for(RemoteFile remoteFile : pirVideos){
                            if(remoteFile.index  == i){
                                FileUtils.saveToFile(rs, remoteFile.getThumbnailLocalPath());
                                downdFile = remoteFile;
                                break;
                            }
                        }
                    }
                    if(downdFile == null && !compVideos.isEmpty()){
                        int i = GoPlusCmd.indexList.get(idx);
                        for(RemoteFile remoteFile : compVideos){
                            if(remoteFile.index  == i){
                                FileUtils.saveToFile(rs, remoteFile.getThumbnailLocalPath());
                                downdFile = remoteFile;
                                break;
                            }
                        }
                    }
                    // A miss means no collected file has that camera index, for example one whose
                    // name came back null.
                    if(downdFile == null){
                        Logger.error(TAG, "thumb file found failed:" + rs);
                    }else {
                        Logger.info(TAG, "thumb downloaded:" + downdFile.getThumbnailLocalPath());
                    }
                }else {
                    Logger.error(TAG, "index is out of range:" + idx +"/" + GoPlusCmd.indexList.size());
                }
                break;
        }
    }

    /**
     * Case-insensitive prefix test on the name that FileUtils.getFileName returns; a blank name
     * gives false, and comp0012.mp4 counts as a COMP file.
     */
    public final boolean isCompFile(String fname) {
        String fn = FileUtils.getFileName(fname);
        if(TextCheckUtils.isNotBlank(fn)){
            fn = fn.toUpperCase();
            return fn.startsWith("COMP");
        }
        return false;
    }

    /**
     * Same test for the LOC prefix, which sends a video to eventVideos with makeType 1.
     */
    public final boolean isLocFile(String fname) {
        String fn = FileUtils.getFileName(fname);
        if(TextCheckUtils.isNotBlank(fn)){
            fn = fn.toUpperCase();
            return fn.startsWith("LOC");
        }
        return false;
    }

    /**
     * Same test for the PIR prefix, which selects pirVideos.
     */
    public final boolean isPirFile(String fname) {
        String fn = FileUtils.getFileName(fname);
        if(TextCheckUtils.isNotBlank(fn)){
            fn = fn.toUpperCase();
            return fn.startsWith("PIR");
        }
        return false;
    }

    /**
     * Same test for the LAPS prefix, which sends a video to eventVideos without changing makeType.
     */
    public final boolean isLapsFile(String fname) {
        String fn = FileUtils.getFileName(fname);
        if(TextCheckUtils.isNotBlank(fn)){
            fn = fn.toUpperCase();
            return fn.startsWith("LAPS");
        }
        return false;
    }
}
