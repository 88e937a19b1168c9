/*
 * Downloads one RemoteFile at a time through the camera service's device router. It turns the
 * router's callbacks into status and size changes on the file and into calls to the registered
 * listeners. downLoadFile sets curDownloadFile, resets the flags and starts a video or image
 * download. The single innerListener reads curDownloadFile, so only one download can run at a
 * time. The result is isDownSuccess as it stands when the router call returns, so true requires
 * onFinish to have run by then.
 */
package com.dalterex.app.core.modules.album.service.download;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.listener.FileDonwloadListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexConstant;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.capability.profile.OemUtils;
import app.camera.detect.GpsSupport;
import app.ai.cardet.parse.CarVideoParser;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.util.FileUtils;
import app.transport.error.ConfigException;
import app.transport.error.TransportException;
import app.transfer.listener.DownloadListener;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DownloadHandler {

    public static String TAG = "DownloadHandler";

    public CameraService cameraService;

    /**
     * The two-argument constructor replaces this default set with the caller's set.
     */
    public Set<FileDonwloadListener> fileDonwloadListeners = new HashSet<>();
    
    public RemoteFile curDownloadFile;

    /**
     * Reported to the router through isInterrupt. It is cleared at the start of each downLoadFile.
     */
    public boolean isInterruptOnce = false;
    
    public boolean isDownSuccess = false;

    public DownloadHandler(CameraService cameraService,
                           Set<FileDonwloadListener> fileDonwloadListeners) {
        this.cameraService = cameraService;
        this.fileDonwloadListeners = fileDonwloadListeners;
    }

    public DownloadHandler(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    public DownloadListener innerListener = new DownloadListener() {

        @Override
        public boolean isInterrupt() {
            return isInterruptOnce;
        }

        // Marks the file FAILED and deletes whatever was saved at savePath before notifying
        // listeners.
        @Override
        public void onDownError(TransportException e, String savePath) {
            Logger.info(TAG, "download err :" + e.getMessage());
            curDownloadFile.downStatus = RemoteFile.DOWN_STATUS_FAILED;
            FileUtils.deleteFile(savePath);
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener lis : fileDonwloadListeners) {
                    lis.onDownError(curDownloadFile, e);
                }
        }

        // Converts a fraction into bytes using the known file size. For example, a 10000-byte file
        // at 0.25 reports 2500.
        @Override
        public void onDownloadPercent(float percent) {
            onDownloadSize((long) (curDownloadFile.fileSize * percent));
        }

        @Override
        public void onDownloadSize(long partSize) {
            curDownloadFile.downedSize = partSize;
            curDownloadFile.downStatus = RemoteFile.DOWN_STATUS_DOWNING;
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener lis : fileDonwloadListeners) {
                    lis.onDownloadSize(curDownloadFile, partSize);
                }
        }

        @Override
        public void onFinish(String curLocalPath) {
            // A missing file, or one of 2048 bytes or less, goes through the error path instead of
            // completing.
            if (!isFileValid(curLocalPath)) {
                onDownError(new TransportException("the file is invaild! file :" + curLocalPath),
                        curLocalPath);
                return;
            }
            Logger.info(TAG, "new download file path: " + curLocalPath);
            if(curDownloadFile.copyThumbToLocalFile()){
                Logger.info(TAG, "copy remote file thumb to local path: " +
                        curDownloadFile.getThumbnailLocalPath());
            }
            // The path comparison ignores case. The file is moved only when the paths differ.
            if (!curLocalPath.equalsIgnoreCase(curDownloadFile.downloadPath))
                FileUtils.moveFile(curLocalPath, curDownloadFile.downloadPath);
            // The local resource service registers the downloaded file. The video steps below run
            // only when it returns a video.
            VBaseFile bf = ((AlbumService) DalterexSDK.getModule(DalterexConstant.MODULE_ALBUM))
                    .localResService.newFileDownload(curDownloadFile);
            if(bf!=null) {
                curDownloadFile.localFile = bf;
                if(bf.getMediaType() == VBaseFile.MEDIA_TYPE_VIDEO){
                    if(GpsSupport.supportsGps(cameraService.curConnectedDevice)){
                        VTrack track = new VTrack(curDownloadFile.downloadPath);
                        // The GPS track is parsed from the video only when the device supports GPS
                        // and no track exists yet for that path.
                        if (!track.exist()) {
                            GpsDataPhraseHandler phraseHandler = new GpsDataPhraseHandler();
                            phraseHandler.phraseLocalVideoFile(cameraService.curConnectedDevice,
                                    curDownloadFile.downloadPath, track, (int) ((VVideo)bf).getDuration());
                        }
                    }
                    cameraService.deviceRouter.convertDownloadVideo(cameraService.curConnectedDevice,
                            bf, curDownloadFile);
                    // parse the downloaded video in the background
                    if(OemUtils.isOnrealMode()){
                        final String parseUrl = curDownloadFile.localFile.getLocalUrl();
                        new NamedRunnable("ar_parse") {
                            @Override
                            public void vrun() {
                                CarVideoParser.getInstance().parseVideo(parseUrl);
                                CarVideoParser.getInstance().reset();
                            }
                        }.start();
                    }
                }
            }
            // notify success;
            isDownSuccess = true;
            curDownloadFile.downStatus = RemoteFile.DOWN_STATUS_DONE;
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener lis : fileDonwloadListeners) {
                    lis.onFinish(curDownloadFile);
                }
        }

        @Override
        public void onStart(long fileSize) {
            Logger.info(TAG, "download start :" + curDownloadFile.getDownloadDestPath());
            // A size of zero or less leaves the previously known fileSize unchanged.
            if (fileSize > 0)
                curDownloadFile.fileSize = fileSize;
            curDownloadFile.downStatus = RemoteFile.DOWN_STATUS_DOWNING;
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener lis : fileDonwloadListeners) {
                    lis.onStart(curDownloadFile, curDownloadFile.fileSize);
                }
        }

        @Override
        public void onStopped(String srcPath, String savePath) {
            Logger.info(TAG, "download stop :" + srcPath);
            // A stopped download is marked CANCEL and its partial file is deleted.
            curDownloadFile.downStatus = RemoteFile.DOWN_STATUS_CANCEL;
            FileUtils.deleteFile(savePath);
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener lis : fileDonwloadListeners) {
                    lis.onStopped(curDownloadFile);
                }
        }
    };

    private void _downloadImage(RemoteFile file) throws ConfigException {
        cameraService.deviceRouter.downloadImage(cameraService.curConnectedDevice,
                file,
                innerListener);
    }

    private void _downloadVideo(RemoteFile file) throws ConfigException, InterruptedException {
        cameraService.deviceRouter.downloadVideo(cameraService.curConnectedDevice,
                file,
                innerListener);
    }

    private boolean isFileValid(String path) {
        File file = new File(path);
        if (file.exists() && file.length() > 2048)
            return true;
        return false;
    }

    /**
     * Any file already at the destination path is deleted first. Media type 2 goes to the video
     * route and type 1 to the image route. Any other type starts no download and returns false.
     */
    public boolean downLoadFile(RemoteFile remoteFile) throws ConfigException, InterruptedException {
        curDownloadFile = remoteFile;
        isInterruptOnce = false;
        isDownSuccess = false;
        File file = new File(remoteFile.getDownloadDestPath());
        if(file.exists()){
            file.delete();
        }
        if (remoteFile.mediaType == 2) {
            _downloadVideo(remoteFile);
        } else if (remoteFile.mediaType == 1) {
            _downloadImage(remoteFile);
        }
        return isDownSuccess;
    }
    
    /**
     * The flag is set before the router is asked to interrupt. If the router is null, the flag
     * alone stops the download once the router polls isInterrupt.
     */
    public void interruptCurFile(){
        isInterruptOnce = true;
        AbsDeviceRouter deviceRouter = cameraService.deviceRouter;
        if(deviceRouter != null)
            deviceRouter.interruptDownload(cameraService.curConnectedDevice,
            		curDownloadFile,
                    innerListener);
    }

    public boolean isCurDownFile(RemoteFile file) {
        if (curDownloadFile != null && curDownloadFile.equals(file))
            return true;
        return false;
    }

}
