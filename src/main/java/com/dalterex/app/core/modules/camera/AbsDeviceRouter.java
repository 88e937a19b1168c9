/*
 * Defines the base for per-model device routers. Subclasses implement connecting, reading device
 * info, listing, capturing, deleting and downloading remote files, while this class supplies
 * default replies and two shared flows. The constructor takes the device DAO and command sender
 * from the registered CameraService module. downloadTrack fetches a video's gyro data and GPS
 * track from the device, validates them and posts an album event when either one is usable.
 * convertDownloadVideo transcodes a downloaded video to MP4 and moves the album entry over to the
 * converted file.
 */
package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexConstant;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.db.DeviceDaoPlus;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.capability.profile.OemUtils;
import app.camera.detect.GpsSupport;
import app.camera.detect.NetworkConstants;
import camera.remote.module.RemoteExecutor;
import gyro.parse.TrackDataLoader;
import app.video.process.VideoOperator;
import app.util.FileUtils;
import app.util.TextCheckUtils;
import app.threads.Logger;
import app.transport.error.ConfigException;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.net.udp.UdpSocketHandler;
import app.transfer.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsDeviceRouter {

    public static final String TAG = "AbsDeviceRouter";

    public Context context;
    public CameraService devMgr;
    public DeviceDaoPlus devDao;
    public AbsDevApiSender cmdSender;
    /**
     * Neither settingRouter nor udpSocketHandler is assigned in this class, so both stay null
     * until something outside this constructor sets them.
     */
    public AbsDeviceSettingRouter settingRouter;
    public UdpSocketHandler udpSocketHandler;

    /**
     * The DAO and command sender come from the CameraService module, so that module must be
     * registered with DalterexSDK before any router is built.
     */
    public AbsDeviceRouter(Context context) {
        this.context = context;
        this.devMgr = DalterexSDK.getModule(CameraService.class);
        // These fields hold references to the module's own DAO and sender, so all routers share
        // the same instances.
        this.devDao = devMgr.devDao;
        this.cmdSender = devMgr.cmdSender;
    }


    public abstract int connectDev(Device dev, int connectionType,boolean checkWifi);

    public abstract int initDeviceBaseInfo(Device dev);

    public abstract int getDevInfosWhenConnected(Device dev);


    /**
     * downloadTrack uses this port to build the device's HTTP base URL, so a subclass that
     * overrides it also changes that URL.
     */
    public int getHttpPort() {
        return 80;
    }

    public abstract BaseRspMsg handleDeviceRemoteFileList(Device device);
    /**
     * By default there is no paging: every page index yields a new empty list.
     */
    public List<RemoteFile> handleDeviceRemoteFileMoreList(Device device, int pageIndex){
        return new ArrayList<>();
    };
    
    public abstract int switchCamera(Device dev);

    public abstract BaseRspMsg takePhoto(Device dev,int photoCount);

    /**
     * By default this returns an empty response object without contacting the device.
     */
    public BaseRspMsg doUpdateAfterSendPackage(Device dev,int offset){
        return new BaseRspMsg();
    }

    public abstract BaseRspMsg queryMicStatus(Device dev);

    public abstract BaseRspMsg restoreFactorySettings(Device dev);

    public  BaseRspMsg intoSettingUi(Device dev,boolean oldUi){
        // Each of these three methods sends one command through RemoteExecutor with a single
        // parameter and returns what RemoteExecutor returns.
        return RemoteExecutor.sendWithParam(dev, AbsApi.UI_Into_Setting, oldUi);
    }

    public  BaseRspMsg intoPlaybackUi(Device dev,boolean oldUi){
        return RemoteExecutor.sendWithParam(dev, AbsApi.UI_Into_Playback, oldUi);
    }

    public  BaseRspMsg setMediaWorkMode(Device dev,int  mediaWorkMode){
        // The mode is sent as its decimal string, so 2 is sent as "2".
        return RemoteExecutor.sendWithParam(dev, AbsApi.Media_Work_SetWorkMode, String.valueOf(mediaWorkMode));
    }



    public abstract boolean deleteRemoteFile(Device dev,RemoteFile remoteFile);

    public abstract void downloadVideo(Device dev, RemoteFile remoteFile, DownloadListener downloadListener) throws ConfigException, InterruptedException;
    public abstract void downloadImage(Device dev, RemoteFile remoteFile, DownloadListener downloadListener) throws ConfigException;
    public abstract boolean downloadFileThumbnail(Device dev, RemoteFile remoteFile) throws IOException;
    public abstract String getPlayBackFileUrl(Device dev,HttpConnInfo urlParam,RemoteFile remoteFile);

    public abstract String getUploadUrl(Device dev,int mediaType);

    public String getUploadFilename(Device dev,int updateFiletype) {
        // Unless a subclass overrides them, callers get these defaults: a null filename here, and
        // below a no-op interrupt and an empty preview URL.
        return null;
    }

    public void interruptDownload(Device dev, RemoteFile remoteFile, DownloadListener downloadListener){}

    public String queryPreviewUrl(Device dev){
        return "";
    }

    /**
     * emmc拷贝到TF卡
     */
    public int emmcCopy2SdCard(Device dev, RemoteFile remoteFile, ICopyTfFileListener copyTfFileListener) {
        // The base implementation copies nothing, never calls the listener and returns 0.
        return 0;
    }


    /**
     * 下载视频对应的G-sensor数据和gps轨迹文件
     */
    public boolean downloadTrack(Device dev,RemoteVideo remoteVideo, VTrack trackFile) {
        // This stays false until a gyro or GPS source proves usable. If an exception is thrown, it
        // keeps the last value it was given.
        boolean downLoadSuccess = false;
        try {
            //000.下载G-sensor文件

            //判断是否加载 过
            boolean isAlraydyLoad = false;
            // The gyro step runs only for gyro-capable devices. A cache hit for this video's
            // remote URL counts as loaded and skips the download.
            if (OemUtils.supportsGyro(dev)) {
                if (TrackDataLoader.hasCachedData(remoteVideo.remoteUrl)) {
                    isAlraydyLoad = true;
                } else {
                    if (TextCheckUtils.isNotBlank(remoteVideo.gyroPath)) {
                        String filePath = StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils.getFileName(remoteVideo.gyroPath);
                        File tmpGyroFile = new File(filePath);
                        Logger.info(TAG, "start down gyro file:" + remoteVideo.gyroPath + " [ " + tmpGyroFile.getAbsolutePath() + "]");

                        // Any older copy is deleted first, so the exists check after the download
                        // reflects only this download.
                        if (tmpGyroFile.exists()) {
                            tmpGyroFile.delete();
                        }
                        //下载G-sensor轨迹文件
                        dev.getTransportLayer(Device.FILE_TP).download(remoteVideo.gyroPath, tmpGyroFile, null, true);
                        if (!tmpGyroFile.exists()) {
                            isAlraydyLoad = false;
                        } else {
                            // Gyro success means the downloaded file was parsed, not merely that
                            // the file arrived.
                            isAlraydyLoad = TrackDataLoader.parseGyroFile(tmpGyroFile.getAbsolutePath(), remoteVideo.name, remoteVideo.createTime);

                        }
                    } else {
                        isAlraydyLoad = false;
                    }
                }
            }

            // The starting result is true if the gyro data loaded, or if a GPS text file already
            // on disk passes validation.
            downLoadSuccess = isAlraydyLoad || (trackFile.exist() && GpsDataPhraseHandler.isGpsTxtValid(trackFile.localUrl));

            //开始进行gps txt加载
            if (!trackFile.exist() && GpsSupport.supportsGps(dev) && (GpsSupport.supportsOnlineGps(dev) || GpsSupport.supportsGpsForApp(dev))) {
                if (GpsSupport.supportsGpsForApp(dev)) {
                    // The remote path defaults to the fixed track folder plus the local track
                    // name. The video's own gpsPath is used instead when it is set.
                    String remoteTrackFile = NetworkConstants.VII_TRACK_TXT_PATH_FRAGMENT + trackFile.name;
                    if (TextCheckUtils.isNotBlank(remoteVideo.gpsPath)) {
                        remoteTrackFile = remoteVideo.gpsPath;
                        Logger.info(TAG, "remote gps path:" + remoteTrackFile);
                    }
                    dev.getTransportLayer(Device.FILE_TP).download(remoteTrackFile, new File(trackFile.localUrl), null, true);
                }

                // If no file came down and GPS is usable, the track is extracted from the video
                // over HTTP into the local track path.
                if (!trackFile.exist()) {
                    if (GpsSupport.isGpsUsable(dev)) {
                        GpsDataPhraseHandler checkTrackHandler = new GpsDataPhraseHandler();
                        String httpHost = "http://" + dev.ipAddrStr + ":" + getHttpPort();
                        String remoteVideoUrl = (!trackFile.associaVideoUrl.startsWith("/") ? httpHost + "/" : httpHost) + trackFile.associaVideoUrl;
                        checkTrackHandler.phaserHttpVideoFile(dev, remoteVideoUrl, trackFile.localUrl);
                    }
                }

                //检查文件是否存在 并检查内容

                if (trackFile.exist()) {
                    // A track file present at this point is validated. An invalid one is deleted
                    // so it is not reused, and the result then depends only on the gyro outcome.
                    boolean isGpsUseful = GpsDataPhraseHandler.isGpsTxtValid(trackFile.localUrl);
                    if (!isGpsUseful) {
                        Logger.info(TAG, "check gps txt is invalid. delete:" + trackFile.localUrl);
                        trackFile.delete();//删除无效的track文件
                    }
                    downLoadSuccess = isGpsUseful || isAlraydyLoad;
                } else {
                    // With no track file and no earlier success, the method returns without
                    // posting the event.
                    if (!downLoadSuccess) {
                        return downLoadSuccess;
                    }
                }
            }
        } catch (Exception exp) {
            Logger.logException(TAG, exp);
        }

        // The event carries trackFile even when only the gyro data succeeded.
        if (downLoadSuccess) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.LOACL_RESOURCE_GPS_OR_GYRO_FINISH, trackFile));
        }

        return downLoadSuccess;
    }

    public void convertDownloadVideo(Device dev, VBaseFile vBaseFile, RemoteFile remoteFile) {
        String srcLocalUrl = vBaseFile.getLocalUrl();
        // Only videos whose codec OemUtils reports as convertible are touched; all others keep
        // their downloaded file.
        if (OemUtils.canConvertCodec(srcLocalUrl)) {
            String savedPath = remoteFile.getConvertSavedPath();
            //转码mp4
            int converError = VideoOperator.convertToMp4(srcLocalUrl, savedPath);
            // Success needs both a zero return code and an existing output file. The original is
            // deleted only after the MP4 has been registered as the new album video, so a
            // replacement always exists first.
            if (converError == 0 && FileUtils.exists(savedPath)) {
                //转码成功刷新相册
                LocalResService localResHandler = ((AlbumService)DalterexSDK.getModule(DalterexConstant.MODULE_ALBUM)).localResService;
                remoteFile.downloadPath = savedPath;
                remoteFile.localFile = localResHandler.newDownloadVideoTransf(remoteFile,new File(savedPath));
                //删除原片
                localResHandler.deleteFile(vBaseFile.getLocalUrl(),2);
            } else {
                // On failure the original download is left in place.
                Logger.error(TAG, "convert to mp4 failed:" + srcLocalUrl);
            }
        }
    }

    /**
     * Callback passed to emmcCopy2SdCard; the default implementation in this class never calls it.
     */
    public interface ICopyTfFileListener{
        void copySize(RemoteFile remoteFile,long size);
        boolean isInterrupt();
    }



}
