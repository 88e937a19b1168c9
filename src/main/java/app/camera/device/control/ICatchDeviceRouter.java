/*
 * Drives a camera through the ICatchManager singleton's playback, session and property-control
 * objects, filling in the AbsDeviceRouter operations for connecting, thumbnails, downloads,
 * deletion, file listing, capture, work mode and camera switching. File listing is split across
 * two methods that share the paging fields: handleDeviceRemoteFileList resets them, counts the
 * files and reads every 500-file page, and handleDeviceRemoteFileMoreList reads onward from
 * currentPage using the stored totalCount and pageCount. Both listing methods lock this object, so
 * they cannot run at the same time. The downloads share the interrupted flag with
 * interruptDownload, so a cancelled transfer is not reported as an error.
 */
package app.camera.device.control;

import android.content.Context;

import app.camera.detect.SocUtils;
import app.camera.capability.DeviceCapability;
import app.camera.callback.RemoteFileOperator;
import app.camera.device.control.uri.ICatchUriUtil;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.transfer.listener.DownloadListener;
import app.transport.error.TransportException;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ICatchDeviceRouter extends AbsDeviceRouter {

    /**
     * Each download clears this, and interruptDownload sets it; a failed download reports
     * onDownError only while it is still false.
     */
    public boolean interrupted = false;
    /**
     * Many methods return these same two instances, so every call that succeeds gets the same
     * object, and every call that fails gets the same failResult.
     */
    public BaseRspMsg successResult =  new BaseRspMsg();
    public BaseRspMsg failResult = new BaseRspMsg(-1);
    public CameraDevApiSender commandSender;
    /**
     * Paging state for the listing methods: totalCount is the file count used for paging,
     * pageCount is the number of 500-file pages, and currentPage is how many pages have been read
     * so far, which is also the zero-based index of the next page.
     */
    public int totalCount = 0;
    public int currentPage = 0;
    public int pageCount = 0;

    /**
     * Videos whose name is in this set are left out of both listings; this class only reads the
     * set.
     */
    public Set<String> missingNames  = new HashSet<String>();


    public ICatchDeviceRouter(Context context) {
        super(context);
        settingRouter = new SettingRouter(context);
        // The inherited command sender is cast to CameraDevApiSender, so any other sender type
        // throws ClassCastException here.
        commandSender = (CameraDevApiSender) devMgr.cmdSender;
    }


    @Override
    public int connectDev(Device dev, int wifiId, boolean isLastCamera) {
        initDeviceBaseInfo(dev);
        return 0;
    }


    @Override
    public boolean downloadFileThumbnail(Device dev, RemoteFile remoteFile) {
        ThreadUtils.sleep(100);
        // An image flagged for a big thumbnail is fetched by downloading the whole file to the
        // big-thumbnail path. Every other file goes through ICatchHelper.saveThumbnail with a URI
        // built from its ICatchFile.
        if(remoteFile.isNeedDownBigThumb && remoteFile.mediaType == RemoteFile.MEDIA_TYPE_IMAGE) {
                File file = new File(remoteFile.getBigThumbnailLocalPath());
                if (ICatchManager.getInstance().playback.downloadFile(remoteFile.iCatchFile, remoteFile.getBigThumbnailLocalPath())) {
                    if (file.exists()) {
                        // A result counts only if the file is larger than 3000 bytes. For example,
                        // a 2,500-byte download is deleted and the method returns false.
                        if (file.length() > 3 * 1000) {
                            return true;
                        } else {
                            file.delete();
                        }
                    }
                }
                return false;
        }
        return ICatchHelper.saveThumbnail(ICatchUriUtil.toUri(remoteFile.iCatchFile),remoteFile);

    }

    @Override
    public String queryPreviewUrl(Device dev) {
        return "rtsp://"+dev.ipAddrStr+"/H264?W=960&H=536&BR=3000000&FPS=25";
    }

    @Override
    public String getPlayBackFileUrl(Device dev, HttpConnInfo url, RemoteFile remoteFile) {
        return "rtsp://"+url.host+remoteFile.remoteUrl;
    }

    @Override
    public String getUploadUrl(Device dev, int index) {
        return null;
    }

    @Override
    public void downloadImage(Device dev, RemoteFile remoteFile, DownloadListener downloadListener) {
        // Clears any cancel left over from an earlier download, so it cannot silence this
        // download's error.
        interrupted = false;
        File file = new File(remoteFile.getDownloadDestPath());
        boolean result = ICatchManager.getInstance().playback.downloadFile(remoteFile.iCatchFile,remoteFile.getDownloadDestPath());
        // With a listener, success is passed to onFinish. Without one, the file is registered
        // through AlbumService and its downStatus is set to 4 directly.
        if(result && file.exists()) {
            if(downloadListener != null){
                downloadListener.onFinish(file.getAbsolutePath());
            }else{
                remoteFile.localFile = DalterexSDK.getModule(AlbumService.class)
                        .localResService
                        .newFileDownload(remoteFile);
                remoteFile.downStatus = 4;
            }
            // For devices that SocUtils.isStubHidden reports, the camera's copy is deleted once
            // the local copy exists.
            if(SocUtils.isStubHidden(dev)){
                deleteRemoteFile(dev,remoteFile);
            }
        }else if(downloadListener != null && !interrupted) {
            downloadListener.onDownError(new TransportException("download failed."),file.getAbsolutePath());
        }

    }

    @Override
    public void downloadVideo(Device dev, final RemoteFile remoteFile, final DownloadListener downloadListener) throws InterruptedException {
        interrupted = false;
        final File file = new File(remoteFile.getDownloadDestPath());
        // The one-element array lets the anonymous Runnable read a flag that the outer method sets
        // once the blocking download returns.
        final boolean[] isFinish = {false};
        Thread thread = null;
        if(downloadListener != null) {
            final long total = remoteFile.iCatchFile.getFileSize();
            downloadListener.onStart(total);
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls once a second until the download returns or the local file is within
                    // 100 bytes of the total. For example, 2,500,000 bytes of 10,000,000 reports
                    // 0.25.
                    while (!isFinish[0] && file.length() < total - 100) {
                        float percent = (float) file.length()/total;
                        downloadListener.onDownloadPercent(percent);
                        ThreadUtils.sleep(1000);
                    }

                }
            },"download_video");
            thread.start();
        }
        Logger.info("ICatchDeviceRouter", "file download start:" + remoteFile.remoteUrl);
        // The download blocks this thread, while the progress thread watches the growing file.
        boolean result = ICatchManager.getInstance().playback.downloadFile(remoteFile.iCatchFile,remoteFile.getDownloadDestPath());
        isFinish[0] = true;
        // Joining after the flag is set means no progress callback can arrive after onFinish or
        // onDownError. The join can throw the declared InterruptedException.
        if(thread != null) {
            thread.join();
        }
        Logger.info("ICatchDeviceRouter", "file download end:" + remoteFile.remoteUrl);
        if(result && file.exists()) {
            if(downloadListener != null){
                downloadListener.onFinish(file.getAbsolutePath());
            }else{
                remoteFile.localFile = DalterexSDK.getModule(AlbumService.class)
                        .localResService
                        .newFileDownload(remoteFile);
                remoteFile.downStatus = 4;
            }
        }else {
            if(downloadListener != null && !interrupted) {
                downloadListener.onDownError(new TransportException("download failed."),file.getAbsolutePath());
            }
        }
    }

    @Override
    public BaseRspMsg intoSettingUi(Device dev, boolean isEnter) {
        // Entering settings stops recording if the state monitor reports it is running. Leaving
        // settings re-queries the record status, reloads the setting items and waits 1 s. Either
        // way the method returns successResult.
        if(isEnter && ICatchManager.getInstance().stateMonitor.isRecording()) {
            commandSender.setMediaRecordStatus(dev, false);
        }

        if(!isEnter) {
            commandSender.getMediaRecordStatus(dev);
            settingRouter.loadingSettingItems(dev);
            ThreadUtils.sleep(1000);
        }
        return successResult;
    }

    @Override
    public void interruptDownload(Device dev, RemoteFile remoteFile, DownloadListener downloadListener) {
        // A null device or file makes this do nothing. Otherwise the flag is set before the
        // cancel, so the blocked download sees it when it fails and skips onDownError.
        if(dev == null || remoteFile == null ){
            return;
        }
        interrupted = true;
        ICatchManager.getInstance().playback.cancelDownload();
        Logger.info("ICatchDeviceRouter", "cancel download:" + remoteFile.remoteUrl);
        downloadListener.onStopped(remoteFile.remoteUrl,remoteFile.getDownloadDestPath());
    }

    @Override
    public boolean deleteRemoteFile(Device dev, RemoteFile remoteFile) {
        // A file with any protection value other than 0 has its protection set to 0 before the
        // delete; the result of that call is not checked.
        if(remoteFile.iCatchFile.getFileProtection() != 0) {
            ICatchManager.getInstance().cameraSession.setFileProtection(remoteFile.iCatchFile, 0);
        }
        boolean isOk = ICatchManager.getInstance().playback.deleteFile(remoteFile.iCatchFile);
        Logger.info("ICatchDeviceRouter", "delete file:" + remoteFile.remoteUrl + ", ret:" + isOk);
        return isOk;
    }

    /**
     * Chooses a camera index from keywords in the lower-cased remote path: "front" gives 1, "back"
     * or "rear" gives 2, and "inside" gives 5. Failing those, a path whose FileUtils.getBaseName
     * ends in "s" gives 2. A result of 0 becomes 1 when the device has more than one camera. For
     * example, "/Video/REAR/clip.mp4" gives 2.
     */
    public final int getCameraIndex(Device device,RemoteFile file) {
        int fileCameraIndex = 0;
        String filePath = file.remoteUrl.toLowerCase();
        if(filePath.contains("front")){
            fileCameraIndex = 1;
        }else if(filePath.contains("back") || filePath.contains("rear")){
            fileCameraIndex = 2;
        }else if(filePath.contains("inside")){
            fileCameraIndex = 5;
        }else {
            if("GKUVISION".equalsIgnoreCase(device.sp) && filePath.contains("back")) {
                fileCameraIndex = 5;
            }else if(FileUtils.getBaseName(
                        filePath).endsWith("s")){
                fileCameraIndex = 2;
            }
        }
        if(fileCameraIndex == 0 && device.camCount > 1) {
            fileCameraIndex = 1;
        }
        return fileCameraIndex;
    }

    @Override
    public BaseRspMsg handleDeviceRemoteFileList(Device dev) {
        // Locks the same monitor as the synchronized more-list method, so the two never change the
        // paging fields at the same time.
        synchronized (this) {
            // debugMode stays on for the whole listing and is turned off only after the lists are
            // published.
            ICatchManager.getInstance().debugMode = true;
            totalCount = 0;
            currentPage = 0;
            pageCount = 0;
            List<RemoteFile> photoList = new LinkedList<RemoteFile>();
            List<RemoteFile> videoList = new LinkedList<RemoteFile>();
            List<RemoteFile> emeList = new LinkedList<RemoteFile>();

            RemoteFileOperator fileOperation = ICatchManager.getInstance().playback;
            // With a count of 0, no page is read, and three empty lists are still published below.
            int totalFileCount = fileOperation.getFileCount();
            totalCount = totalFileCount;
            Logger.info("ICatchDeviceRouter", "fileOperation.getFileCount totalCount:" + totalFileCount);
            if(totalCount > 0) {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
                // When filtering is supported, the count is taken again after setFileFilter, and
                // that filtered count drives the paging.
                if(fileOperation.supportFileFilter) {
                    fileOperation.setFileFilter(2,0);
                    totalFileCount = fileOperation.getFileCount();
                    totalCount = totalFileCount;
                    Logger.info("ICatchDeviceRouter", "video count:" + totalFileCount);
                }
                // Files are read in pages of 500, using 1-based inclusive indexes. For example,
                // 1234 files give 3 pages: 1-500, 501-1000 and 1001-1234. The last page ends at
                // the total, so 1000 files give 1-500 and 501-1000.
                pageCount = totalFileCount/500 + (totalFileCount%500 > 0? 1: 0);
                while (currentPage < pageCount) {
                    int startIndex = currentPage*500 + 1;
                    int endIndex = currentPage*500 +(currentPage < (pageCount-1) ? 500: totalFileCount - currentPage*500);
                    // currentPage is increased before the fetch, so it equals pageCount once the
                    // loop ends. A following handleDeviceRemoteFileMoreList call then reads
                    // nothing until the counters are reset.
                    currentPage++;
                    List<ICatchFile> iCatchFileList = fileOperation.getFileList( 15, startIndex,endIndex);

                    // Only on the first page, and only when it returned fewer entries than
                    // endIndex, are files from getFileListByType(2) added. A file is skipped if
                    // its path is already in the page. For example, a request for 1–500 that
                    // returns 480 entries triggers this merge.
                    if(currentPage == 1 && iCatchFileList != null && iCatchFileList.size() < endIndex) {
                        List<ICatchFile> tempEmeList = fileOperation.getFileListByType(2);
                        if(tempEmeList != null && !tempEmeList.isEmpty()) {
                            for (ICatchFile eme : tempEmeList) {
                                boolean isExistEme = false;
                                for (ICatchFile icf : iCatchFileList) {
                                    if (Objects.equals(icf.getFilePath(), eme.getFilePath())) {
                                        isExistEme = true;
                                        break;
                                    }
                                }
                                if (!isExistEme) {
                                    iCatchFileList.add(eme);
                                }
                            }
                        }
                    }
                    if(iCatchFileList != null && !iCatchFileList.isEmpty()) {
                        RemoteFile remoteFile = null;
                        for (int i = 0; i < iCatchFileList.size(); i++) {
                            ICatchFile iCatchFile = iCatchFileList.get(i);
                            if(iCatchFile == null) {
                                continue;
                            }
                            /** Picture file */
                            if (iCatchFile.getFileType() == 1) {
                                remoteFile = ICatchHelper.createRemoteFile(iCatchFile, 1,f);
                                photoList.add(remoteFile);
                                Logger.info("ICatchDeviceRouter", "IMG NAME:" + remoteFile.remoteUrl);
                                if(!StringUtils.isEmpty(remoteFile.remoteUrl)){
                                    int camIndex = getCameraIndex(dev,remoteFile);
                                    // The first file with a camera index of 1 or more on a device
                                    // that is not yet multi-camera sets camCount to 2 and saves
                                    // it. Positions are then set only while the device counts as
                                    // multi-camera.
                                    if(camIndex >= 1 && !dev.isMultiCam() ) {
                                        dev.camCount = 2;
                                        DalterexSDK.getModule(CameraService.class).devDao.updateCamCount(dev);
                                    }
                                    if(dev.isMultiCam()) {
                                        remoteFile.postion = camIndex;
                                    }
                                }
                                continue;
                            }
                            remoteFile = ICatchHelper.createRemoteFile(iCatchFile, 2,f);
                            Logger.info("ICatchDeviceRouter", "VIDEO NAME:" + remoteFile.remoteUrl);
                            // Listed videos whose name is in missingNames are dropped before they
                            // are sorted into a list or used for camera detection.
                            if(missingNames.contains(remoteFile.name)) {
                                Logger.info("ICatchDeviceRouter", "VIDEO is not exist on dev, NAME:" + remoteFile.remoteUrl);
                                continue;
                            }
                            // Videos matched by MediaUtils.isEmrOrEvent go to the third list with
                            // makeType 1; all other videos go to videoList.
                            if(MediaUtils.isEmrOrEvent(remoteFile.remoteUrl)) {
                                remoteFile.makeType = 1;
                                emeList.add(remoteFile);
                            }else {
                                videoList.add(remoteFile);
                            }
                            if(!StringUtils.isEmpty(remoteFile.remoteUrl)) {
                                int camIndex = getCameraIndex(dev,remoteFile);
                                if(camIndex >= 1 && !dev.isMultiCam() ) {
                                    dev.camCount = 2;
                                    DalterexSDK.getModule(CameraService.class).devDao.updateCamCount(dev);
                                }
                                if(dev.isMultiCam()) {
                                    remoteFile.postion = camIndex;
                                }
                            }
                        }
                    }
                }

                if(photoList.size() > 0 || videoList.size() > 0 || emeList.size() > 0) {
                    // Each list is sorted by RemoteFile's own natural ordering.
                    Collections.sort(photoList);
                    Collections.sort(videoList);
                    Collections.sort(emeList);
                }

            }

            // Publishes photos, videos and the third list, plus an always-empty fourth list, even
            // when nothing was read.
            DalterexSDK.getModule(AlbumService.class)
                    .remoteResService
                    .remoteFileListChanged(photoList, videoList,emeList,new ArrayList<RemoteFile>());
            ICatchManager.getInstance().debugMode = false;
            return successResult;
        }
    }

    @Override
    public synchronized List<RemoteFile> handleDeviceRemoteFileMoreList(Device dev, int fileTag) {
        Logger.info("ICatchDeviceRouter", "cur page:" + currentPage);
        ICatchManager.getInstance().debugMode = true;
        final int startTime = currentPage;
        List<RemoteFile> pageList = new LinkedList<>();

        while(pageList.size() <= 0 && currentPage < pageCount) {
            // startTime holds the page number where this call began, so the 300 ms pause falls
            // only between pages read in the same call.
            if(currentPage > startTime) {
                ThreadUtils.sleep(300);
            }
            int startIndex = currentPage*500 + 1;
            // This uses the stored totalCount, which may be the filtered count set by the full
            // listing.
            int endIndex = currentPage*500 +(currentPage < (pageCount-1) ? 500: totalCount - currentPage*500);
            currentPage ++;
            Logger.info("ICatchDeviceRouter", "page: " + (currentPage -1) + ",cur start:" + startIndex + ",end:" + endIndex);
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            List<ICatchFile> videoFileList = ICatchManager.getInstance().playback.getFileList(15, startIndex, endIndex);
            if(videoFileList != null && !videoFileList.isEmpty()) {
                RemoteFile remoteFile = null;
                for (int i = 0; i < videoFileList.size(); i++) {
                    ICatchFile iCatchFile = videoFileList.get(i);
                    if(iCatchFile == null) {
                        continue;
                    }
                    // Entries whose file name ends in uppercase "JPG" are skipped. A null or empty
                    // name is treated as a video.
                    if((StringUtils.isEmpty(iCatchFile.getFileName()) || !iCatchFile.getFileName().endsWith("JPG"))) {
                        remoteFile = ICatchHelper.createRemoteFile(iCatchFile, 2, f);
                        if(missingNames.contains(remoteFile.name)) {
                            Logger.info("ICatchDeviceRouter", "VIDEO is not exist on dev, NAME:" + remoteFile.remoteUrl);
                            continue;
                        }
                        pageList.add(remoteFile);
                        if(!StringUtils.isEmpty(remoteFile.remoteUrl)) {
                            int camIndex = getCameraIndex(dev,remoteFile);
                            if(camIndex >= 1 && !dev.isMultiCam() ) {
                                dev.camCount = 2;
                                DalterexSDK.getModule(CameraService.class).devDao.updateCamCount(dev);
                            }
                            if(dev.isMultiCam()) {
                                remoteFile.postion = camIndex;                            }
                        }
                    }
                }

            }
        }

        ICatchManager.getInstance().debugMode = false;
        return pageList;
    }

    @Override
    public BaseRspMsg restoreFactorySettings(Device dev) {
        return commandSender.setDeviceReset(dev);
    }

    @Override
    public BaseRspMsg takePhoto(Device dev, int captureMode) {
        // The session is switched to operation mode 1, then waits 300 ms before the capture. The
        // capture's boolean picks the shared success or fail response.
        ICatchManager.getInstance().cameraSession.changeOperationMode(1);
        ThreadUtils.sleep(300);
        return ICatchManager.getInstance().cameraSession.capturePhoto()? successResult:failResult;
    }

    @Override
    public int initDeviceBaseInfo(Device device) {
        // Clears uCode and sends the device date-time; the send result is ignored and 0 is always
        // returned.
        device.uCode = 0;
        commandSender.setDeviceDatetime(device);
        return 0;
    }

    @Override
    public BaseRspMsg setMediaWorkMode(Device device,int workMode) {
        // A running recording is stopped whenever the requested mode is not 1.
        if(device.recordInfo.isStarted && workMode != 1) {
            commandSender.setMediaRecordStatus(device,false);
        }
        BaseRspMsg rspMsg = successResult;
        int curWorkMode = DalterexSDK.getModule(CameraService.class).curWorkMode;
        // Only a change between 0 and 1, in either direction, is sent to the camera. The code is
        // mapped with convertWorkMode(workMode, true), so 0 sends 1 and 1 sends 2, followed by a 1
        // s wait. A request for 1 while already in 1 only refreshes the connect mode. Any other
        // case changes nothing and returns successResult.
        if(curWorkMode == 0 && workMode == 1 ||
                curWorkMode == 1 && workMode == 0){
            boolean setWorkModeOk = ICatchManager.getInstance().cameraSession
                    .changeOperationMode(ICatchHelper.convertWorkMode(workMode,true));
            rspMsg = setWorkModeOk? successResult:failResult;
            Logger.info("ICatchDeviceRouter", "set work mode ok: " + workMode+",sdk:"+ICatchHelper.convertWorkMode(workMode,true));
            ThreadUtils.sleep(1000);
        }else if(workMode == 1) {
            ICatchManager.getInstance().updateConnectMode();
        }else {
            Logger.info("ICatchDeviceRouter","set work mode: none");
        }
        return rspMsg;
    }

    @Override
    public int switchCamera(Device dev) {
        DeviceParamInfo dpi = dev.params;
        if(dpi.camNumOptions != null
                && dpi.camNumOptions.length > 0 ) {
            // Moves cyclically to the next option and sends its number. For example, options
            // {"0","1"} at index 1 move to (1+1)%2 = 0 and send 0. A non-numeric option throws
            // NumberFormatException.
            dpi.camNumIndex = (dpi.camNumIndex + 1) % dpi.camNumOptions.length;
            int nextCamNum = Integer.valueOf(dpi.camNumOptions[dpi.camNumIndex]);
            boolean isOk = ICatchManager.getInstance()
                    .propertyControl
                    .setPropertyValue(
                            ICatchManager.getInstance()
                                    .capability
                                    .camNumId,nextCamNum);
            // The index has already moved even when setting the property fails.
            return isOk ? 0 : -1;
        }
        Logger.info("ICatchDeviceRouter", "the camNumOptions is null.");
        return -1;
    }

    @Override
    public int getDevInfosWhenConnected(Device dev) {
        DeviceCapability capability = ICatchManager.getInstance().capability;
        // Marks the device connected and posts the event before any camera query, then posts the
        // same event again at the end with the loaded values.
        dev.lastAccessDate = System.currentTimeMillis();
        dev.status.isConnected = true;
        EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, dev));
        commandSender.sdcardPresentQuery(dev);
        ICatchManager.getInstance().updateConnectMode();
        // load camera nums
        int camNums = ICatchManager.getInstance().propertyControl.getCurrentValue(capability.camNumId);
        // When the camera-number property reads 1, the device gets two options with index 0, which
        // gives switchCamera something to cycle through.
        if(camNums == 1){
            DeviceParamInfo dpi = dev.params;
            dpi.camNumIndex = 0;
            dpi.camNumOptions = new String[]{"0","1"};
        }
        Logger.info("ICatchDeviceRouter", "cam count flag:"+camNums);
        dev.params.voiceMicrophone = ICatchManager.getInstance().propertyControl.getCurrentValue(capability.voiceMicrophoneId);
        // load setting capability
        settingRouter.loadingSettingCapability(dev);
        // load setting items
        settingRouter.loadingSettingItems(dev);
        devDao.updateLastLoginByBssid(dev);
        commandSender.getMediaRecordStatus(dev);
        // recordInfo is read after the status query above. Recording is started automatically only
        // when it is not already running and sdcardState is 0.
        if(!dev.recordInfo.isStarted &&
                dev.status.sdcardState == 0) {
            commandSender.setMediaRecordStatus(dev, true);
        }
        EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, dev));
        return 0;
    }


    @Override
    public BaseRspMsg queryMicStatus(Device dev) {
        // Returns successResult without asking the camera anything.
        return successResult;
    }





}
