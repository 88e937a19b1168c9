/*
 * Queues remote camera files in three lists (priority, image, video) and downloads them one at a
 * time on a single background thread through DownloadHandler. Files arrive from album events or
 * from direct calls. Queuing a file starts the thread if it is not already running and the
 * camera's work mode is 2. The volatile downStatus steers the thread: stopDownload only marks
 * STOPPING, and the loop ends at its next check. The thread's onEnd then sets FINISHED or STOPPED,
 * depending on whether the lists are empty. fileListUpdateLock guards list changes, and the
 * listener set is shared with the handler.
 */
package com.dalterex.app.core.modules.album.service.download;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.listener.FileDonwloadListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexConstant;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.util.TimeUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraDownloadMgr {

    public static final String TAG = "CameraDownloadMgr";

    public static final int STATUS_INIT = 1;
    public static final int STATUS_DOWNING = 2;
    public static final int STATUS_STOPPING = 3;
    public static final int STATUS_STOPPED = 4;
    public static final int STATUS_FINISHED = 5;
    /**
     * Lifecycle: INIT, then DOWNING on startDownload, STOPPING on stopDownload (DOWNING again if
     * startDownload comes before the thread ends), and finally STOPPED or FINISHED when the
     * thread's onEnd runs.
     */
    public volatile int downStatus = STATUS_INIT;

    /**
     * Used only to name the download thread.
     */
    public int devId = -1;
    public CameraService cameraService;
    /**
     * Drained before the image and video lists. _downloadFile inserts at the head, so the most
     * recent priority file is taken first.
     */
    public List<RemoteFile> priorList = new LinkedList<>();
    public List<RemoteFile> imageList = new LinkedList<>();
    public List<RemoteFile> videoList = new LinkedList<>();
    /**
     * This concurrent set is handed to the handler by reference, so later register and unregister
     * calls affect the handler's notifications.
     */
    public Set<FileDonwloadListener> fileDonwloadListeners = java.util.concurrent.ConcurrentHashMap.newKeySet();
    public DownloadHandler handler;
    public Object fileListUpdateLock = new Object();

    public CameraDownloadMgr(CameraService cts) {
        this.cameraService = cts;
        if (this.cameraService == null) {
            throw new IllegalStateException("inject cameraService can't be null!");
        }
        // Registration lasts until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        handler = new DownloadHandler(cameraService, fileDonwloadListeners);
    }

    /**
     * Clears the registered listeners as well as the queues. It is called after a disconnect and
     * on destroy.
     */
    private void _cleanData() {
        imageList.clear();
        videoList.clear();
        priorList.clear();
        fileDonwloadListeners.clear();
    }

    /**
     * start download loop.
     */
    private void _doDownload() {
        RemoteResService remoteResService = ((AlbumService)DalterexSDK.getModule(DalterexConstant.MODULE_ALBUM)).remoteResService;
        // The loop condition reads the lists without the lock. It ends the loop once the status
        // leaves DOWNING or all three lists are empty.
        while (_isNeedContinueDownload()) {
            // For cameras that SocUtils does not count as remote, the remote service's
            // downloadKeeper is paused before each file. onEnd resumes it after a round that
            // empties the lists.
            if(!SocUtils.isRemoteCamera(cameraService.curConnectedDevice))
                remoteResService.downloadKeeper.pauseAndWait();
            // Each pass waits 500 ms before taking a file.
            TimeUtils.sleepQuietly(500);
            RemoteFile file = null;
            synchronized (fileListUpdateLock) {
                // Only one file is taken per pass, in the order priority, then image, then video.
                if (!priorList.isEmpty())
                    file = priorList.remove(0);
                else if (!imageList.isEmpty())
                    file = imageList.remove(0);
                else if (!videoList.isEmpty())
                    file = videoList.remove(0);
            }
            // Files already downloaded are dropped without a notification.
            if (file == null || file.isDownloaded())
                continue;
            // A failure or a thrown error is logged and the loop moves on, so one bad file does
            // not stop the queue.
            try {
                if (!handler.downLoadFile(file)) {
                    Logger.error(TAG, "file donwload failed:" + file.remoteUrl);
                } else {
                    EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.LOACL_RESOURCE_DOWNLOAD_FINISH, file));
                }
            } catch (Throwable e) {
                Logger.exception(TAG, e);
            }
        }
    }

    /**
     * A file whose media type is neither video nor image is marked WAIT but placed in no list.
     */
    private void _downloadFile(RemoteFile file, boolean isPrior) {
        Logger.info(TAG,"downloadFile file:"+file.remoteUrl+", is prior:"+isPrior);
        file.downStatus = RemoteFile.DOWN_STATUS_WAIT;
        synchronized (fileListUpdateLock) {
            if (isPrior)
                priorList.add(0, file);
            else if (file.mediaType == RemoteFile.MEDIA_TYPE_VIDEO)
                videoList.add(file);
            else if (file.mediaType == RemoteFile.MEDIA_TYPE_IMAGE)
                imageList.add(file);
        }
        // If the work mode is not 2, the file stays queued until startDownload is called.
        if (downStatus != STATUS_DOWNING
                && cameraService.curWorkMode == 2)
            startDownload(0);
    }

    private boolean _isInUnDownloadStatus() {
        return downStatus == STATUS_INIT
                || downStatus == STATUS_STOPPED
                || downStatus == STATUS_FINISHED;
    }

    /**
     * Both conditions must hold for the loop to continue.
     */
    private boolean _isNeedContinueDownload() {
        return downStatus == STATUS_DOWNING
                && (!priorList.isEmpty() || !videoList.isEmpty() || !imageList.isEmpty());
    }

    /**
     * If the file is the one in progress, the handler's download is interrupted first. The file is
     * then removed from the priority list, or else from the list for its media type.
     */
    public void cancelDownloadFile(RemoteFile file) {
        Logger.info(TAG, "cancelDownloadFile:" + file.remoteUrl);
        if (handler.isCurDownFile(file))
            handler.interruptCurFile();
        synchronized (fileListUpdateLock) {
            if (priorList.remove(file))
                return;
            if (file.mediaType == RemoteFile.MEDIA_TYPE_VIDEO)
                videoList.remove(file);
            else if (file.mediaType == RemoteFile.MEDIA_TYPE_IMAGE)
                imageList.remove(file);
        }
    }

    public void cancelDownloadFiles(List<RemoteFile> fileList) {
        for (RemoteFile remoteFile : fileList) {
            cancelDownloadFile(remoteFile);
        }
    }

    public void downloadFile(List<RemoteFile> fileList) {
        this.downloadFile(fileList, false);
    }

    public void downloadFile(List<RemoteFile> fileList, boolean isPrior) {
        this.downloadFile(fileList, isPrior, false);
    }

    /**
     * Sorts the caller's list in place. With isFrontDownload, files are queued from last to first.
     * For sorted [a, b, c] with isPrior, the head inserts give c, then b, then a, so priorList
     * begins a, b, c. Without isPrior, they are appended to the tail as c, b, a.
     */
    public void downloadFile(List<RemoteFile> fileList, boolean isPrior, boolean isFrontDownload) {
        Collections.sort(fileList);
        Logger.info(TAG, "downloadFile size:" + fileList.size());
        if(isFrontDownload){
            for(int i = fileList.size()-1;i>=0;i--){
                _downloadFile(fileList.get(i),isPrior);
            }
        }else{
            for (RemoteFile remoteFile : fileList) {
                _downloadFile(remoteFile, isPrior);
            }
        }
    }

    public void downloadFilePrior(RemoteFile file) {
        _downloadFile(file, true);
    }

    /**
     * STOPPING counts as downloading, because the thread is still finishing its current file.
     */
    public boolean isInDownloading() {
        return downStatus == STATUS_DOWNING || downStatus == STATUS_STOPPING;
    }

    /**
     * Runs on an EventBus background thread. On a list change, and only when auto-download is
     * enabled, undownloaded event files are queued at normal priority.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAlbumMsgReceive(AlbumEBusMsg msg) {
        switch (msg.msgId) {
            case AlbumEBusMsg.RESOURCE_REMOTE_FILE_LIST_CHANGE:
                if(SocUtils.shouldAutoDownloadImage()) {
                    RemoteResService rrs = ((AlbumService) DalterexSDK
                            .getModule(DalterexConstant.MODULE_ALBUM)).remoteResService;
                    List<RemoteFile> items = rrs.getUnDownloadEventFileList();
                    if (items.size() > 0) {
                        downloadFile(items);
                    }
                }
                break;
            case AlbumEBusMsg.RESOURCE_IMG_NEED_DOWNLOAD:
                // The message parameter must be a RemoteImage, or this cast throws.
                RemoteFile fileObj = (RemoteImage) msg.param;
                Logger.info(TAG,"NEW file ----"+fileObj.remoteUrl);
                downloadFilePrior(fileObj);
                break;
            default:
        }
    }

    @Subscribe
    public void onCameraMsg(CameraEBusMsg msg) {
        switch (msg.msgId) {
            // Marks the stop first and then empties the lists, so the loop condition fails on its
            // next check.
            case CameraEBusMsg.DEVICE_DISCONNECTED:
                stopDownload();
                _cleanData();
                break;
            default:
        }
    }

    /**
     * Unregistering before stopping means no further events can queue files during teardown.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopDownload();
        _cleanData();
    }

    public void registerFileDonwloadListener(FileDonwloadListener lisenter) {
        fileDonwloadListeners.add(lisenter);
    }

    /**
     * Synchronized with stopDownloadAndWait.
     */
    public synchronized void startDownload(long delayTime) {
        if (downStatus == STATUS_DOWNING)
            return;
        // A stop that is still finishing a file is taken back: its thread goes on with the
        // lists, and no second thread is started beside it.
        if (downStatus == STATUS_STOPPING) {
            downStatus = STATUS_DOWNING;
            return;
        }
        downStatus = STATUS_DOWNING;
        // The thread sleeps delayTime ms before starting. It then rechecks the status, so a
        // stopDownload during the delay means no files are downloaded.
        new NamedRunnable(devId + "_download_thread") {
            @Override
            public void vrun() {
                // wait and start download.
                TimeUtils.sleepQuietly(delayTime);
                if (downStatus == STATUS_DOWNING)
                    _doDownload();
            }

            @Override
            public void onEnd() {
                // The lists decide the final status. If they are empty, the round is FINISHED; if
                // files are left after a stop, the status is STOPPED.
                if (priorList.isEmpty() && videoList.isEmpty()
                        && imageList.isEmpty()) {
                    downStatus = STATUS_FINISHED;
                    if(!SocUtils.isRemoteCamera(cameraService.curConnectedDevice)) {
                        ((AlbumService) DalterexSDK.getModule(DalterexConstant.MODULE_ALBUM))
                                .remoteResService.downloadKeeper.resume();
                    }
                    Logger.debug(TAG, "one round download is finish,status:STATUS_FINISHED");
                } else {
                    downStatus = STATUS_STOPPED;
                    Logger.debug(TAG, "download is end,status: STATUS_STOPPED");
                }
            }
        }.start();
    }

    /**
     * Only DOWNING changes here. INIT, STOPPED and FINISHED stay as they are, and only a running
     * loop is affected.
     */
    public void stopDownload() {
        if (downStatus == STATUS_DOWNING)
            downStatus = STATUS_STOPPING;
        Logger.info(TAG, "stopDownload.");
    }

    public synchronized void stopDownloadAndWait() {
        Logger.info(TAG, "stopDownloadAndWait start");
        if (downStatus != STATUS_DOWNING) {
            Logger.info(TAG, "stopDownloadAndWait end");
            return;
        }
        int step = 200;
        stopDownload();
        // Polls every 200 ms, checking at i = 0, 200, …, 4800, which is 25 checks. It therefore
        // returns after about 5 s even if the thread has not ended.
        for (int i = 0; i < 5000; i += step) {
            if (_isInUnDownloadStatus())
                break;
            TimeUtils.sleepQuietly(step);
        }
        Logger.info(TAG, "stopDownloadAndWait end");
    }

    public void unRegisterFileDonwloadListener(FileDonwloadListener lisenter) {
        fileDonwloadListeners.remove(lisenter);
    }

}
