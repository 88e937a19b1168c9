/*
 * Connects to one family of dash cameras and handles their album, live preview, GPS tracks, camera
 * switching and firmware upload, using RemoteExecutor and cmdSender for commands and the device's
 * file transport layer for downloads. On connect, getDevInfosWhenConnected queries record state,
 * versions, SD card, camera count and settings, then builds the RTSP preview URL.
 * handleDeviceRemoteFileList resets the offset and finished fields for every category and camera
 * and loads either a first page or every page. handleDeviceRemoteFileMoreList continues from those
 * same fields, so it depends on a full load having run first. Video downloads chain into
 * syncTrackGps, which fetches or parses a track file and posts an album event when the track is
 * usable.
 */
package album.device.router;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.handler.parser.OuliSpGpsParser;
import com.dalterex.app.core.modules.album.model.DayVTrack;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.transport.error.ConfigException;
import app.transfer.listener.DownloadListener;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.net.udp.UdpSocketHandler;
import app.camera.detect.GpsSupport;
import app.camera.detect.NetworkConstants;
import app.camera.detect.SocUtils;
import app.camera.config.parser.DeviceMsgParser;
import camera.remote.module.RemoteExecutor;
import app.util.ImageUtils;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MStarDeviceRouter extends AbsDeviceRouter {
    private static final String TAG = "MStarDeviceRouter";
    /**
     * Page size for devices that are listed page by page; fetch-all devices use 600 instead.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Mutable and static, so every instance shares it. It is reassigned on each full list load and
     * is the step every offset advances by. ListPageParams copies it into pageCount only when it
     * is constructed.
     */
    public static int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Host (and port) the ROADRAY firmware upload goes to instead of the camera's fixed address in
     * getUploadUrl; null keeps that address (tests point it at this machine).
     */
    public static String roadrayUploadHost = null;

    /**
     * Each offset and finished pair tracks one category (video, photo, event, park) for one camera
     * (front, rear, mid). The offset is the next start index to request. The flag is set once a
     * request for that camera and category returns no files. handleDeviceRemoteFileMoreList skips
     * any camera whose flag is set.
     */
    public int videoOffset = 0;
    public boolean videoFinished = false;

    public int rearVideoOffset = 0;
    public boolean rearVideoFinished = false;

    public int midVideoOffset = 0;
    public boolean midVideoFinished = false;

    public int photoOffset = 0;
    public boolean photoFinished = false;

    public int rearPhotoOffset = 0;
    public boolean rearPhotoFinished = false;

    public int midPhotoOffset = 0;
    public boolean midPhotoFinished = false;

    public int eventOffset = 0;
    public boolean eventFinished = false;

    public int rearEventOffset = 0;
    public boolean rearEventFinished = false;

    public int midEventOffset = 0;
    public boolean midEventFinished = false;

    public int parkOffset = 0;
    public boolean parkFinished = false;

    public int rearParkOffset = 0;
    public boolean rearParkFinished = false;

    public int midParkOffset = 0;
    public boolean midParkFinished = false;

    /**
     * These flags decide whether the rear and mid list commands are sent at all. Both are set in
     * handleDeviceRemoteFileList. isCheckMid is only ever assigned true here, so once set it stays
     * set for this router.
     */
    public boolean isCheckRear = false;
    public boolean isCheckMid = false;

    /**
     * A single request object shared by every list command. setStartIndex mutates it just before
     * each send. Both list methods are synchronized, so one instance never interleaves these
     * mutations.
     */
    public ListPageParams listParams = new ListPageParams();
    /**
     * Created on first use in syncTrackGps and reused after that.
     */
    public OuliSpGpsParser ouliGpsParser = null;

    public static int getPageSize() {
        return pageSize;
    }

    public MStarDeviceRouter(Context context) {
        super(context);
        // getDevInfosWhenConnected depends on this router to load settings asynchronously.
        settingRouter = new SettingLabelRouter(context);
    }

    /**
     * Gives up with false unless the device supports GPS and also online or in-app GPS. It then
     * takes one of three paths: day tracks, the standard text track, or the alternative parser.
     * Except for the early returns, the result is whether the local track file exists at the end,
     * so a failed download or a deleted invalid file yields false.
     */
    public final boolean syncTrackGps(Device device, RemoteVideo remoteFile, VTrack localFile, boolean allowDown) {
        if (!GpsSupport.supportsGps(device)) {
            return false;
        }

        if (!GpsSupport.supportsOnlineGps(device) &&
                !GpsSupport.supportsGpsForApp(device)) {
            return false;
        }
        if (localFile instanceof DayVTrack) {
            DayVTrack dayVTrack = (DayVTrack) localFile;
            dayVTrack.deleteDayFile();
            if (!dayVTrack.isLocalDayGpsFileNameExist()) {
                try {
                    // Tries the day GPS file name first, then falls back to
                    // getRemoteDayGpsFileName under the same directory. Exceptions are logged and
                    // swallowed, so the parse below still runs if either download left a file.
                    device.getTransportLayer(Device.FILE_TP)
                            .download("/SD/GPS/" + dayVTrack.dayGpsFileName, new File(dayVTrack.localDayGpsFilePath), null, true);

                    if (!dayVTrack.isLocalDayGpsFileNameExist()) {
                        device.getTransportLayer(Device.FILE_TP)
                                .download("/SD/GPS/" + dayVTrack.getRemoteDayGpsFileName(), new File(dayVTrack.localDayGpsFilePath), null, true);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
            if (dayVTrack.isLocalDayGpsFileNameExist()) {
                // The track-ready event is posted only when parsing succeeds; an existing file
                // that fails to parse is left in place.
                if (dayVTrack.parseVideoGpsFile()) {
                    EventBus.getDefault().post(new AlbumEBusMsg(197636, localFile));
                }
            }
        } else {
            // The standard path is used unless the app runs in one particular mode or the device's
            // sp matches one value, compared without case. Either condition routes to the
            // alternative parser below.
            if(DalterexSDK.appMode!=AppMode.mufuvideo && !"OULI".equalsIgnoreCase(device.sp)) {

                try {
                    if (GpsSupport.supportsGpsForApp(device)) {
                        // The default remote path is a fixed fragment plus the local track name. A
                        // non-empty gpsPath reported by the remote video replaces it.
                        String filePath = NetworkConstants.VII_TRACK_TXT_PATH_FRAGMENT + localFile.name;
                        if (!StringUtils.isEmpty(remoteFile.gpsPath)) {
                            filePath = remoteFile.gpsPath;
                            Logger.warn(TAG, "remote gps path:" + filePath);
                        }
                        device.getTransportLayer(Device.FILE_TP).download(filePath, new File(localFile.localUrl), null, true);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // An invalid text file is deleted so it is never reported as usable. If the file
                // is still missing and allowDown is true, the superclass single-file download is
                // used and its result returned. downloadVideo passes false here, so that fallback
                // never runs from a video download.
                if (localFile.exist()) {
                    if (GpsDataPhraseHandler.isGpsTxtValid(localFile.localUrl)) {
                        EventBus.getDefault().post(new AlbumEBusMsg(197636, localFile));
                    } else {
                        Logger.warn(TAG, "check gps txt is invalid. delete:" + localFile.localUrl);
                        localFile.delete();
                    }
                } else if (allowDown) {
                    //单文件下载.
                    return super.downloadTrack(device, remoteFile, localFile);
                }
            }else{
                // An existing local file short-circuits with true, without parsing it again or
                // posting an event.
                if (localFile.exist()) {
                    return true;
                }

                Logger.warn(TAG,"use OuliSpGpsParser to parser.");

                if(ouliGpsParser==null)ouliGpsParser=new OuliSpGpsParser();

                if(ouliGpsParser.phraseHttpTxt(device,localFile))
                    EventBus.getDefault().post(new AlbumEBusMsg(197636, localFile));
            }
        }
        return localFile.exist();
    }

    /**
     * The order matters. Record status is read first; if the camera is not recording, the playback
     * UI call runs, and recording is switched back on unless appMode.type is 1. The connected
     * event is posted once early and again at the end, after settings, camera count and the
     * preview URL are in place. Always returns 0.
     */
    @Override
    public int getDevInfosWhenConnected(final Device device) {

        cmdSender.getMediaRecordStatus(device);//判断设备是在拍摄还是在回放

        if(!device.recordInfo.isStarted) {
            intoPlaybackUi(device,false);
            if (DalterexSDK.appMode.type != 1) {
                cmdSender.setMediaRecordStatus(device, true);//切换为拍摄模式
            }
        }

        device.lastAccessDate = System.currentTimeMillis();
        device.status.isConnected = true;
        // First notification, so listeners see the connected state before the slower version, SD
        // card and settings queries.
        EventBus.getDefault().post(new CameraEBusMsg(4214801, device));

        RemoteExecutor.send(device, AbsApi.DEV_GET_VERSION);
        RemoteExecutor.send(device, AbsApi.DEV_GET_OTA_VERSION);

        // The presence query is retried once on failure, and the retry's result is not checked.
        if (!cmdSender.sdcardPresentQuery(device).isSuccess()) {
            cmdSender.sdcardPresentQuery(device);
        }
        // Normalising -1 to 0 lets queryPreviewUrl below take the per-camera branch once
        // camPreviewParams holds at least two entries.
        if (device.params.camNumIndex == -1) {//多摄像头 默认值要从0开始
            device.params.camNumIndex = 0;
        }
        RemoteExecutor.send(device, AbsApi.Media_Play_GetCameraNum);

        settingRouter.asynLoadingSetting(device);

        //保存设备基本信息和最后连接时间
        devDao.save(device);

        queryPreviewUrl(device);

        // The UDP listener on port 49142 is opened only for devices ThumbnailUtil enables, and its
        // handler is bound to this device.
        if (ThumbnailUtil.isEnabledForDevice(device)) {
            udpSocketHandler = new UdpSocketHandler();
            udpSocketHandler.open(49142, new UdpDataHandler(device));
        }
        EventBus.getDefault().post(new CameraEBusMsg(4214801, device));
        return 0;
    }

    @Override
    public int connectDev(final Device device, int serviceType, boolean isRetry) {
        initDeviceBaseInfo(device);
        return 0;
    }

    @Override
    public int initDeviceBaseInfo(final Device device) {
        // Capability and base info are sent before the date sync, which is skipped when
        // phoneSyncDateSwitch is 0. Battery status is requested last. Always returns 0.
        RemoteExecutor.send(device, AbsApi.Basic_Device_GetCapability);

        RemoteExecutor.send(device, AbsApi.Basic_Device_GetBaseinfo);
        if (device.params.phoneSyncDateSwitch != 0) {
            cmdSender.setDeviceDatetime(device);
        }
        RemoteExecutor.send(device, AbsApi.DEV_GET_BATTERY_STATUS);
        return 0;
    }

    @Override
    public String getPlayBackFileUrl(Device device, HttpConnInfo httpConnInfo, RemoteFile logicFile) {
        return httpConnInfo.scheme + "://" + httpConnInfo.host +
                ":" + httpConnInfo.port + logicFile.remoteUrl;
    }

    @Override
    public BaseRspMsg intoPlaybackUi(Device device, boolean enter) {
        return super.intoPlaybackUi(device, enter);
    }

    @Override
    public BaseRspMsg intoSettingUi(Device device, boolean enter) {
        // Entering settings first turns recording off. Leaving only sends the UI command with
        // enter false.
        if (enter) {
            cmdSender.setMediaRecordStatus(device, false);//切换为回放模式
        }
        return RemoteExecutor.sendWithParam(device, AbsApi.UI_Into_Setting, enter);
    }

    @Override
    public boolean downloadTrack(Device device, RemoteVideo remoteFile, VTrack localFile) {
        // allowDown is true here, so a missing standard track falls back to the superclass
        // download.
        return syncTrackGps(device, remoteFile, localFile, true);
    }

    @Override
    public boolean deleteRemoteFile(Device device, RemoteFile remoteFile) {
        // Success is the isSuccess flag of the delete command's response.
        return RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_DeleteFile, remoteFile).isSuccess();
    }

    @Override
    public void downloadImage(Device device, RemoteFile remoteFile, DownloadListener downloadListener) throws ConfigException {
        // Captured before downloading, so it reflects only thumbnails that already existed.
        boolean someThumbnailBigExists = remoteFile.isSomeThumbnailBigExists();
        File downFile = new File(remoteFile.getDownloadDestPath());

        device.getTransportLayer(Device.FILE_TP).download(remoteFile.remoteUrl, downFile, downloadListener, true);
        // Without a listener, the local file record is created and downStatus set to 4 straight
        // after the download call. With a listener, that bookkeeping is not done here.
        if (downloadListener == null) {
            remoteFile.localFile = DalterexSDK.getModule(AlbumService.class).localResService.newFileDownload(remoteFile);
            remoteFile.downStatus = 4;
        }
        // 没有大缩略图时用下载的图片生成缩略图
        if (!someThumbnailBigExists && downFile.exists()) {
            // The thumbnail is scaled from the downloaded image to the standard thumbnail size.
            // The event is posted only when decoding returns a bitmap.
            Bitmap bitmap = ImageUtils.decodeScaledBitmap(downFile.getAbsolutePath(), VBaseFile.THUMB_WIDTH, VBaseFile.THUMB_HEIGHT);
            if (bitmap != null) {
                ImageUtils.saveBitmap(bitmap, remoteFile.getThumbnailLocalPath());
                EventBus.getDefault().post(new AlbumEBusMsg(197635, remoteFile));
            }
        }
        // On single-camera devices that SocUtils.isStubHidden reports, the camera's copy is
        // deleted once the local file exists.
        if (!device.isMultiCam() && SocUtils.isStubHidden(device) && downFile.exists()) {
            deleteRemoteFile(device, remoteFile);
        }
    }

    @Override
    public void downloadVideo(Device device, RemoteFile remoteFile, DownloadListener downloadListener) throws ConfigException {

        // The download goes to the destination path with a _tmp.mp4 suffix.
        File downFile = new File(remoteFile.getDownloadDestPath() + "_tmp.mp4");

        device.getTransportLayer(Device.FILE_TP).download(remoteFile.remoteUrl, downFile, downloadListener, true);
        // The GPS sync runs only after a completed RemoteVideo download whose track file is
        // absent. The new track spans startTime to startTime + duration, so start 1000 and
        // duration 60 give end 1060. allowDown is false, so no separate track download is
        // attempted.
        if (remoteFile.isDownloaded() && remoteFile instanceof RemoteVideo) {
            RemoteVideo remoteVideo = (RemoteVideo) remoteFile;
            VTrack vTrack = new VTrack(remoteVideo.downloadPath);
            if (!vTrack.exist()) {
                syncTrackGps(device, remoteVideo, VTrack.newVTrack(device,
                        remoteVideo.remoteUrl, remoteVideo.startTime, remoteVideo.startTime + remoteVideo.duration), false);
            }
        }
    }

    @Override
    public BaseRspMsg restoreFactorySettings(Device device) {
        BaseRspMsg res;

        // Recording is stopped first, and the reset is sent only if that succeeds. A new
        // BaseRspMsg is returned either way.
        res = cmdSender.setMediaRecordStatus(device, false);

        if (res.isSuccess()) {
            cmdSender.setDeviceReset(device);
        }

        return new BaseRspMsg();
    }

    //TODO 处理获取文件列表失败.
    @Override
    public synchronized BaseRspMsg handleDeviceRemoteFileList(Device device) {
        // Clearing the service's park list and every offset and flag restarts all paging from
        // index 0.
        AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
        albumService.remoteResService.parkFileList.clear();

        videoOffset = 0;
        videoFinished = false;
        rearVideoOffset = 0;
        rearVideoFinished = false;
        midVideoOffset = 0;
        midVideoFinished = false;
        photoOffset = 0;
        photoFinished = false;
        rearPhotoOffset = 0;
        rearPhotoFinished = false;
        midPhotoOffset = 0;
        midPhotoFinished = false;
        eventOffset = 0;
        eventFinished = false;
        rearEventOffset = 0;
        rearEventFinished = false;
        midEventOffset = 0;
        midEventFinished = false;
        parkOffset = 0;
        parkFinished = false;
        rearParkOffset = 0;
        rearParkFinished = false;
        midParkOffset = 0;
        midParkFinished = false;
        // The same parkList is passed as the first argument of the type-0 notify and is then
        // itself notified as type 3. Whatever the video notify leaves in it is published with the
        // park files.
        List<RemoteFile> videoList = new ArrayList<>();
        List<RemoteFile> parkList = new ArrayList<>();
        List<RemoteFile> photoList;
        List<RemoteFile> eventList;

        // Only devices that SocUtils.isEasyTechDevice reports are paged; all others fetch
        // everything up front.
        boolean isFetchAll = !SocUtils.isEasyTechDevice(device);
        // pageSize is static and shared by every router; it is set again on every full load, 600
        // for fetch-all devices and the default size for paged devices, and
        // handleDeviceRemoteFileMoreList advances its offsets by the same value.
        pageSize = isFetchAll ? 600 : DEFAULT_PAGE_SIZE;

        // The rear check uses isMultiCam or params.getCamCount, while the mid check uses
        // device.getCamCount. These are two different count sources.
        isCheckRear = device.isMultiCam() || device.params.getCamCount(device) >= 2;
        if (device.getCamCount() >= 3) {
            isCheckMid = true;
        }
        Logger.warn(TAG,"isCheckRear:"+isCheckRear+",isCheckMid:"+isCheckMid+",isFetchAll:"+isFetchAll);

        // The paged branch loads only front videos, in exactly two iterations. With pageSize 20 it
        // requests offsets 0 and 20, for up to 40 files. Photos and events are published as empty
        // lists, and everything else is left to handleDeviceRemoteFileMoreList.
        if (!isFetchAll) {

            listParams.pageCount = pageSize;
            List<RemoteFile> tmpResultList;
            for (int i = 0; i < 2; i++) {
                tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Video_FileList, listParams.setStartIndex(videoOffset))}, 0);
                // The offset advances only on a non-empty page. The 100 ms sleep spaces out
                // consecutive requests to the camera.
                if (tmpResultList.size() > 0) {
                    videoList.addAll(tmpResultList);
                    videoOffset += pageSize;
                    ThreadUtils.sleep(100);
                } else {
                    videoFinished = true;
                }
            }
            DeviceMsgParser.notifyRemoteFileList(parkList, videoList, 0, device);
            DeviceMsgParser.notifyRemoteFileList(null, parkList, 3, device);
            DeviceMsgParser.notifyRemoteFileList(null, new ArrayList<RemoteFile>(), 1, device);
            DeviceMsgParser.notifyRemoteFileList(null, new ArrayList<RemoteFile>(), 2, device);

        } else {
            // Every category and camera is read until a page comes back empty. With pageSize 600
            // and 1300 front videos, requests go to offsets 0, 600, 1200 and 1800, and the last
            // one is empty.
            listParams.pageCount = pageSize;
            List<RemoteFile> tmpResultList;
            do {
                tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Video_FileList, listParams.setStartIndex(videoOffset))}, 0);
                if (tmpResultList.size() > 0) {
                    videoList.addAll(tmpResultList);
                    videoOffset += pageSize;
                    ThreadUtils.sleep(100);
                } else {
                    videoFinished = true;
                }
            } while (!videoFinished);

            if (isCheckRear) {
                do {
                    // The response sits in the slot that matches the camera of its command (0
                    // front, 1 rear, 2 mid), with nulls in the earlier slots. The parser receives
                    // that layout.
                    tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                            new BaseRspMsg[]{null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Video_Rear_FileList, listParams.setStartIndex(rearVideoOffset))}, 0);
                    if (tmpResultList.size() > 0) {
                        videoList.addAll(tmpResultList);
                        rearVideoOffset += pageSize;
                        ThreadUtils.sleep(100);
                    } else {
                        rearVideoFinished = true;
                    }
                } while (!rearVideoFinished);
            }

            if (isCheckMid) {
                do {
                    tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                            new BaseRspMsg[]{null, null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Video_Mid_FileList, listParams.setStartIndex(midVideoOffset))}, 0);
                    if (tmpResultList.size() > 0) {
                        videoList.addAll(tmpResultList);
                        midVideoOffset += pageSize;
                        ThreadUtils.sleep(100);
                    } else {
                        midVideoFinished = true;
                    }
                } while (!midVideoFinished);
            }
            // Videos from all cameras are published together, and only after every video loop has
            // finished.
            DeviceMsgParser.notifyRemoteFileList(parkList, videoList, 0, device);
            photoList = new ArrayList<>();
            // These loops stop on an empty page. The finished flags are still set so that later
            // paging calls skip these cameras.
            do {
                tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Photo_FileList, listParams.setStartIndex(photoOffset))}, 1);
                if (tmpResultList.size() > 0) {
                    photoList.addAll(tmpResultList);
                    photoOffset += pageSize;
                    ThreadUtils.sleep(100);
                } else {
                    photoFinished = true;
                }
            } while (tmpResultList.size() > 0);

            if (isCheckRear) {
                do {
                    tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                            new BaseRspMsg[]{null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Photo_Rear_FileList, listParams.setStartIndex(rearPhotoOffset))}, 1);
                    if (tmpResultList.size() > 0) {
                        photoList.addAll(tmpResultList);
                        rearPhotoOffset += pageSize;
                        ThreadUtils.sleep(100);
                    } else {
                        rearPhotoFinished = true;
                    }
                } while (tmpResultList.size() > 0);
            }

            if (isCheckMid) {
                do {
                    tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                            new BaseRspMsg[]{null, null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Photo_Mid_FileList, listParams.setStartIndex(midPhotoOffset))}, 1);
                    if (tmpResultList.size() > 0) {
                        photoList.addAll(tmpResultList);
                        midPhotoOffset += pageSize;
                        ThreadUtils.sleep(100);
                    } else {
                        midPhotoFinished = true;
                    }
                } while (tmpResultList.size() > 0);
            }
            // Photos are published once front, rear and mid photo pages are all collected.
            DeviceMsgParser.notifyRemoteFileList(null, photoList, 1, device);

            eventList = new ArrayList<>();
            do {
                tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, listParams.setStartIndex(eventOffset))}, 2);
                if (tmpResultList.size() > 0) {
                    eventList.addAll(tmpResultList);
                    eventOffset += pageSize;
                    ThreadUtils.sleep(100);
                } else {
                    eventFinished = true;
                }
            } while (tmpResultList.size() > 0);

            if (isCheckRear) {
                do {
                    tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                            new BaseRspMsg[]{null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_Rear_FileList, listParams.setStartIndex(rearEventOffset))}, 2);
                    if (tmpResultList.size() > 0) {
                        eventList.addAll(tmpResultList);
                        rearEventOffset += pageSize;
                        ThreadUtils.sleep(100);
                    } else {
                        rearEventFinished = true;
                    }
                } while (tmpResultList.size() > 0);
            }

            if (isCheckMid) {
                do {
                    tmpResultList = DeviceMsgParser.parseRemoteFileList(device,
                            new BaseRspMsg[]{null, null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_Mid_FileList, listParams.setStartIndex(midEventOffset))}, 2);
                    if (tmpResultList.size() > 0) {
                        eventList.addAll(tmpResultList);
                        midEventOffset += pageSize;
                        ThreadUtils.sleep(100);
                    } else {
                        midEventFinished = true;
                    }
                } while (tmpResultList.size() > 0);
            }
            // Events are published once every camera's event pages are collected.
            DeviceMsgParser.notifyRemoteFileList(null, eventList, 2, device);

            // Park pages go into the same parkList that was handed to the type-0 notify. The
            // type-3 notify below therefore publishes both.
            List<RemoteFile> tmpParkList;
            do {
                tmpParkList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Park_FileList, listParams.setStartIndex(parkOffset))}, 3);
                if (tmpParkList.size() > 0) {
                    parkList.addAll(tmpParkList);
                    parkOffset += pageSize;
                    ThreadUtils.sleep(100);
                } else {
                    parkFinished = true;
                }
            } while (tmpParkList.size() > 0);

            if (isCheckRear) {
                do {
                    tmpParkList = DeviceMsgParser.parseRemoteFileList(device,
                            new BaseRspMsg[]{null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Park_Rear_FileList, listParams.setStartIndex(rearParkOffset))}, 3);
                    if (tmpParkList.size() > 0) {
                        parkList.addAll(tmpParkList);
                        rearParkOffset += pageSize;
                        ThreadUtils.sleep(100);
                    } else {
                        rearParkFinished = true;
                    }
                } while (tmpParkList.size() > 0);
            }

            if (isCheckMid) {
                do {
                    tmpParkList = DeviceMsgParser.parseRemoteFileList(device,
                            new BaseRspMsg[]{null, null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Park_Mid_FileList, listParams.setStartIndex(midParkOffset))}, 3);
                    if (tmpParkList.size() > 0) {
                        parkList.addAll(tmpParkList);
                        midParkOffset += pageSize;
                        ThreadUtils.sleep(100);
                    } else {
                        midParkFinished = true;
                    }
                } while (tmpParkList.size() > 0);
            }
            DeviceMsgParser.notifyRemoteFileList(null, parkList, 3, device);
        }

        return new BaseRspMsg();
    }

    @Override
    public synchronized List<RemoteFile> handleDeviceRemoteFileMoreList(Device device, int deviceFileType) {
        // For each file type, drains the front camera first, then rear if isCheckRear, then mid if
        // isCheckMid. An empty or null front or rear page marks that camera finished and recurses,
        // so one call moves on to the next camera. The synchronized monitor is reentrant, so
        // recursion does not block. An empty mid page is returned as is. When all cameras are
        // finished, or the type is unknown, a new empty list is returned.
        List<RemoteFile> remoteFileList;

        // The type codes match the full load: 0 video, 1 photo, 2 event, 3 park.
        if (deviceFileType == 0) {
            if (!videoFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Video_FileList, listParams.setStartIndex(videoOffset))}, deviceFileType);

                // A null from the parser is treated like an empty page. For example, a paged front
                // list at offset 40 that returns nothing sets videoFinished. The recursion then
                // returns an empty list when there are no rear or mid cameras.
                if (remoteFileList != null && remoteFileList.size() > 0) {
                    videoOffset += pageSize;
                } else {
                    videoFinished = true;
                    return handleDeviceRemoteFileMoreList(device, deviceFileType);
                }
            } else if (isCheckRear && !rearVideoFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Video_Rear_FileList, listParams.setStartIndex(rearVideoOffset))}, deviceFileType);
                if (remoteFileList != null && remoteFileList.size() > 0) {
                    rearVideoOffset += pageSize;
                } else {
                    rearVideoFinished = true;
                    return handleDeviceRemoteFileMoreList(device, deviceFileType);
                }
            } else if (isCheckMid && !midVideoFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{null, null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Video_Mid_FileList, listParams.setStartIndex(midVideoOffset))}, deviceFileType);

                if (remoteFileList != null && remoteFileList.size() > 0) {
                    midVideoOffset += pageSize;
                } else {
                    midVideoFinished = true;
                }
            } else {
                remoteFileList = new ArrayList<>();
            }
        } else if (deviceFileType == 1) {
            if (!photoFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Photo_FileList, listParams.setStartIndex(photoOffset))}, deviceFileType);
                if (remoteFileList != null && remoteFileList.size() > 0) {
                    photoOffset += pageSize;
                } else {
                    photoFinished = true;
                    return handleDeviceRemoteFileMoreList(device, deviceFileType);
                }
            } else if (isCheckRear && !rearPhotoFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Photo_Rear_FileList, listParams.setStartIndex(rearPhotoOffset))}, deviceFileType);
                if (remoteFileList != null && remoteFileList.size() > 0) {
                    rearPhotoOffset += pageSize;
                } else {
                    rearPhotoFinished = true;
                    return handleDeviceRemoteFileMoreList(device, deviceFileType);
                }
            } else if (isCheckMid && !midPhotoFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{null, null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Photo_Mid_FileList, listParams.setStartIndex(midPhotoOffset))}, deviceFileType);
                if (remoteFileList != null && remoteFileList.size() > 0) {
                    midPhotoOffset += pageSize;
                } else {
                    midPhotoFinished = true;
                }
            } else {
                remoteFileList = new ArrayList<>();
            }
        } else if (deviceFileType == 2) {
            if (!eventFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, listParams.setStartIndex(eventOffset))}, deviceFileType);
                if (remoteFileList != null && remoteFileList.size() > 0) {
                    eventOffset += pageSize;
                } else {
                    eventFinished = true;
                    return handleDeviceRemoteFileMoreList(device, deviceFileType);
                }
            } else if (isCheckRear && !rearEventFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_Rear_FileList, listParams.setStartIndex(rearEventOffset))}, deviceFileType);
                if (remoteFileList != null && remoteFileList.size() > 0) {
                    rearEventOffset += pageSize;
                } else {
                    rearEventFinished = true;
                    return handleDeviceRemoteFileMoreList(device, deviceFileType);
                }
            } else if (isCheckMid && !midEventFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{null, null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_Mid_FileList, listParams.setStartIndex(midEventOffset))}, deviceFileType);
                if (remoteFileList != null && remoteFileList.size() > 0) {
                    midEventOffset += pageSize;
                } else {
                    midEventFinished = true;
                }
            } else {
                remoteFileList = new ArrayList<>();
            }
        } else if (deviceFileType == 3) {
            if (!parkFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{RemoteExecutor.sendWithParam(device, AbsApi.Album_Park_FileList, listParams.setStartIndex(parkOffset))}, deviceFileType);

                if (remoteFileList != null && remoteFileList.size() > 0) {
                    parkOffset += pageSize;
                } else {
                    parkFinished = true;
                    return handleDeviceRemoteFileMoreList(device, deviceFileType);
                }
            } else if (isCheckRear && !rearParkFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Park_Rear_FileList, listParams.setStartIndex(rearParkOffset))}, deviceFileType);

                if (remoteFileList != null && remoteFileList.size() > 0) {
                    rearParkOffset += pageSize;
                } else {
                    rearParkFinished = true;
                    return handleDeviceRemoteFileMoreList(device, deviceFileType);
                }
            } else if (isCheckMid && !midParkFinished) {
                remoteFileList = DeviceMsgParser.parseRemoteFileList(device,
                        new BaseRspMsg[]{null, null, RemoteExecutor.sendWithParam(device, AbsApi.Album_Park_Mid_FileList, listParams.setStartIndex(midParkOffset))}, deviceFileType);

                if (remoteFileList != null && remoteFileList.size() > 0) {
                    midParkOffset += pageSize;
                } else {
                    midParkFinished = true;
                }
            } else {
                remoteFileList = new ArrayList<>();
            }
        } else {
            remoteFileList = new ArrayList<>();
        }
        return remoteFileList;
    }

    @Override
    public String queryPreviewUrl(Device device) {
        // With a valid camNumIndex and at least two preview params, the URL uses that camera's
        // entry. For example, entry 2 gives /liveRTSP/av2. camNumIndex is used as an index
        // directly.
        if (-1 != device.params.camNumIndex &&
                null != device.params.camPreviewParams &&
                device.params.camPreviewParams.length >= 2) {
            device.streamLiveUrl = "rtsp://" + device.ipAddrStr + "/liveRTSP/av" + device.params.camPreviewParams[device.params.camNumIndex];
        } else if (StringUtils.isEmpty(device.streamLiveUrl)) {
            device.streamLiveUrl = "rtsp://" + device.ipAddrStr + "/liveRTSP/av4";
            if (!StringUtils.isEmpty(device.streamType)) {
                device.streamLiveUrl = String.format("rtsp://%s/liveRTSP/%s", device.ipAddrStr, device.streamType);
            }

            if ("H2980II".equalsIgnoreCase(device.getModel())) {
                device.streamLiveUrl = "rtsp://" + device.ipAddrStr + "/liveRTSP/v1";
            } else if (DalterexSDK.appMode == AppMode.hpmizhi) {
                String model = device.getModel();
                if (!StringUtils.isEmpty(model)) {
                    // The lowercased model is matched with contains against the pipe-separated
                    // list.
                    if ("f970x|f970w|f986x|f986w|f990x|f990w|f980x|f965w|".contains(model.toLowerCase())) {
                        device.streamLiveUrl = "rtsp://" + device.ipAddrStr + "/liveRTSP/v3";
                    }
                }
            }
        }
        return device.streamLiveUrl;
    }

    @Override
    public BaseRspMsg takePhoto(Device device, int type) { //拍照消息处理

        // The type argument is not used. The preview URL is refreshed only when faultNo is 0.
        BaseRspMsg res = RemoteExecutor.sendWithParam(device, AbsApi.Media_Snapshot_TakePhotoByLive, null);
        if (res.faultNo == 0) {
            queryPreviewUrl(device);
        }
        return res;
    }

    @Override
    public int switchCamera(Device device) {
        BaseRspMsg res;
        // Cycles to the next camera modulo the option count: with 3 options, index 2 becomes 0.
        // Only when the new index is not 0 are the camera count and present info queried again.
        int index = (device.params.camNumIndex + 1) % device.params.camNumOptions.length;
        if (index != 0) {
            RemoteExecutor.send(device, AbsApi.Media_Play_GetCameraNum);
            RemoteExecutor.send(device, AbsApi.Media_Play_GetCameraPresentInfo);
        }

        if (device.params.camOnlineOptions != null) {
            // Advances past indexes whose online entry is false, wrapping with the same modulo.
            while (!device.params.camOnlineOptions[index]) {
                index = (index + 1) % device.params.camNumOptions.length;
            }
        }

        // If the search lands back on the current camera, 8200 is returned without sending
        // anything.
        if (index == device.params.camNumIndex)
            return 8200;

        res = RemoteExecutor.sendWithParam(device, AbsApi.Media_Play_SwitchCamera, device.params.camNumOptions[index]);
        // The index is stored as both current and history index, whatever faultNo the switch
        // returns.
        device.params.camNumIndex = index;
        device.params.camNumHistoryIndex = index;
        return res.faultNo;
    }

    @Override
    public BaseRspMsg queryMicStatus(Device device) {//查询麦克风状态


        // Returns null without sending any command.
        return null;
    }

    @Override
    public BaseRspMsg doUpdateAfterSendPackage(Device device, int i) {

        // For this sp value, step 1 sends the update command through cmdSender. Every other step,
        // and every other device, goes to the superclass.
        if ("ROADRAY".equals(device.sp)) {//手动切换升级模式
            if (i == 1) {
                return cmdSender.sendUpateCmd(device);
            }
            return super.doUpdateAfterSendPackage(device, i);
        }
        return super.doUpdateAfterSendPackage(device, i);
    }

    @Override
    public String getUploadFilename(Device device, int ftype) {
        // For this sp value, ftype 4 and 5 get their own names and any other ftype gets the
        // default image name. Every other device gets null.
        if ("ROADRAY".equals(device.sp)) {
            if (4 == ftype)
                return "data.bin";
            else if (5 == ftype)
                return "radar.bin";
            else
                return "SD_CarDV.bin";
        }
        return null;
    }

    @Override
    public String getUploadUrl(Device device, int fileType) {
        if ("ROADRAY".equals(device.sp)) {
            String url = "http://192." + "72" + ".1." + "1" + "/cgi" + "-bin" + "/FW" + "upload." + "cgi";
            // replace swaps the host text for the override wherever it appears in the URL. The
            // path and scheme stay the same.
            return roadrayUploadHost == null ? url : url.replace(java.net.URI.create(url).getHost(), roadrayUploadHost);
        } else if ("LELIAN".equals(device.sp) || "JIMU".equals(device.sp)) {
            return String.format("http://%s" + "/Up" + "loadFi" + "le", device.ipAddrStr);
        } else {
            return String.format("http://%s" + "/cg" + "i-b" + "in/" + "FWup" + "load" + ".cg" + "i", device.ipAddrStr);
        }
    }

    @Override
    public boolean downloadFileThumbnail(Device device, RemoteFile remoteFile) {
        // The big thumbnail is fetched from remoteUrl itself. It counts only if the file is larger
        // than 3000 bytes, and a smaller file is deleted. A ConfigException is logged and yields
        // false.
        if (remoteFile.isNeedDownBigThumb) {
            File bigThumb = new File(remoteFile.getBigThumbnailLocalPath());
            try {
                device.getTransportLayer(Device.FILE_TP).download(remoteFile.remoteUrl, bigThumb, null, true);
                if (bigThumb.exists() && bigThumb.length() > 3000) {
                    return true;
                } else if (bigThumb.exists()) {
                    bigThumb.delete();
                }
            } catch (ConfigException e) {
                Logger.error(TAG, e);
            }
            return false;
        }
        // Files that don't need a big thumbnail are handled by ThumbnailUtil.
        return ThumbnailUtil.downloadThumbnail(device, remoteFile);
    }

    /**
     * Request parameters for list commands. The setters return this, so they can be built inline
     * inside sendWithParam calls.
     */
    public static class ListPageParams {
        public String filter;
        public int startIndex = 0;
        /**
         * Read from the static pageSize at construction time. handleDeviceRemoteFileList
         * overwrites it on listParams before listing, and paging calls reuse that value.
         */
        public int pageCount = MStarDeviceRouter.getPageSize();

        public ListPageParams setStartIndex(int startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public ListPageParams setFilterAndStart(String filter, int startIndex) {
            this.filter = filter;
            this.startIndex = startIndex;
            return this;
        }
    }

    @Override
    public int emmcCopy2SdCard(Device device, RemoteFile remoteFile, final ICopyTfFileListener copyTfFileListener) {
        // 复制期间按估算速度上报进度
        new Thread(() -> {
            while (remoteFile.copyStatus == 2) {
                if (copyTfFileListener.isInterrupt()) break;
                ThreadUtils.sleep(1000);
                remoteFile.copySize += 8 * 1024 * 1024;
                if(remoteFile.copySize>=remoteFile.fileSize)remoteFile.copySize=remoteFile.fileSize;
                copyTfFileListener.copySize(remoteFile, remoteFile.copySize);
            }
        }).start();
        // This call blocks until the camera answers. Setting copyStatus below ends the progress
        // loop at its next check.
        BaseRspMsg res = RemoteExecutor.sendWithParam(device, AbsApi.Album_Emmc_copyto_sdcard, remoteFile);
        // faultNo 0, 8200 and 8201 map to copy states 4, 5 and 6. Any other value maps to 7, and
        // the method returns that state.
        if (res.faultNo == 0) {
            remoteFile.copyStatus = 4;
        } else if (res.faultNo == 8200) {
            remoteFile.copyStatus = 5;
        } else if (res.faultNo == 8201) {
            remoteFile.copyStatus = 6;
        } else {
            remoteFile.copyStatus = 7;
        }
        return remoteFile.copyStatus;
    }
}
