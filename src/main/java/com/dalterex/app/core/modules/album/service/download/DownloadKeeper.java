/*
 * Downloads remote file thumbnails one at a time on its own worker thread. Callers queue
 * RemoteFile jobs under lock with addJob or addJobs; run polls the head, skips jobs whose
 * thumbnail already exists, downloads the rest through cameraService.deviceRouter and posts an
 * AlbumEBusMsg for each success. One Condition parks the worker while the queue is empty and while
 * paused or the camera work mode is not 2; resume, the add methods and a DEVICE_WORKMODE_CHANGED
 * event for mode 2 signal it. Nothing is consumed until start, and stop interrupts the worker out
 * of its waits.
 */
package com.dalterex.app.core.modules.album.service.download;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadKeeper implements Runnable{
    public static final String TAG = "DownloadKeeper";

    public CameraService cameraService;
    public LinkedList<RemoteFile> taskList = new LinkedList();

    public static final int INDEX_TAB_VIDEO_OR_RECYCLE = 0;
    public static final int INDEX_TAB_IMAGE_OR_EVENT = 1;
    public static final int INDEX_TAB_URGENT = 2;
    public static final int INDEX_TAB_PARK = 3;
    public final Lock lock = new ReentrantLock();
    /**
     * Shared by both waits in run, the empty-queue wait and the pause or work-mode wait, so one
     * signal wakes whichever wait is active.
     */
    public final Condition notEmptyOrWorkModeErr = lock.newCondition();
    public Thread mThread;
    public boolean isStopped = true;
    public boolean isPausing = false;
    public boolean isPaused = false;
    public boolean isBlocked = false;

    /**
     * Counts jobs queued since the last reset and is shown as the denominator in the progress log;
     * clearJobs resets it, and so does run whenever it finds the queue empty.
     */
    public int totalCount;

    public DownloadKeeper(CameraService cameraService) {
        super();
        this.cameraService = cameraService;
        EventBus.getDefault().register(this);
    }

    /**
     * A failed download is only logged; the job is not requeued.
     */
    private void _doTask(RemoteFile remoteFile) throws IOException {
        Logger.i(TAG, "start to download thumb: " + remoteFile.getThumbnailLocalPath());
        boolean success = cameraService.deviceRouter.downloadFileThumbnail(cameraService.curConnectedDevice, remoteFile);
        if(success){
            Logger.i(TAG, "download thumb success,notify:" + remoteFile.remoteUrl);
            EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.LOACL_RESOURCE_THUMB_DOWNLOAD_FINISH, remoteFile));
        }else{
            Logger.w(TAG, "download thumb failed:" + remoteFile.remoteUrl);
        }
    }

    private boolean isAllowdDownThumb(){
        // Downloading is allowed when the album download manager is idle, or regardless of it when
        // SocUtils.isMotoCamDevice is true for the connected device.
        boolean isAllowdDowning = !DalterexSDK.getModule(AlbumService.class).cameraDownloadMgr.isInDownloading() || SocUtils.isMotoCamDevice(cameraService.curConnectedDevice);
        return isAllowdDowning;
    }


    /**
     * 任务插入到队尾
     * @param job
     */
    public void addJob(RemoteFile job) {
        addJob(job, false);
    }

    /**
     * 任务插入到队头
     * @param jobList
     */
    public void addJobs(List<RemoteFile> jobList) {
        addJobs(jobList, true);
    }

    /**
     * 清理任务
     */
    public void clearJobs() {
        lock.lock();
        try {
            taskList.clear();
            totalCount = 0;
            Logger.i(TAG, "clear thumb jobs.");
        } finally { lock.unlock(); }
    }


    /**
     * 销毁资源
     */
    public void destory(){
        stop();
        clearJobs();
        EventBus.getDefault().unregister(this);
    }

    /**
     * pause
     */
    public void pause() {
        // Only requests a pause; the worker honours it at its next check in run, after any
        // download in progress.
        if (!isPaused && !isStopped) {
            isPausing = true;
        }
    }

    /**
     * pauseAndWait
     */
    public void pauseAndWait() {
        Logger.i(TAG, "pauseAndWait start");
        if (!isPaused && !isStopped) {
            if (isBlocked) {
                // An idle worker is already parked on the empty-queue wait, so setting the flag is
                // enough; the add methods then skip their signal until resume.
                isPaused = true;
            } else {
                isPausing = true;
                // pausing request
                int i = 0;
                // Polls every 100 ms until the worker is parked or paused, giving up when i
                // reaches 5000, that is after 50 sleeps or about five seconds.
                int delayTime = 100;
                while (!isBlocked && !isPaused && i < 5000) {
                    ThreadUtils.sleep(delayTime);
                    i += delayTime;
                }
            }
            Logger.i(TAG, "pauseAndWait end");
        }else{
            Logger.i(TAG, "no need , pauseAndWait end");
        }
    }

    public void reSortTaskList(){
        lock.lock();
        Collections.sort(taskList);
        lock.unlock();
    }

    /**
     * 移除指定任务
     * @param needRemoveJobList
     */
    public void removeJobs(List<RemoteFile> needRemoveJobList) {
        lock.lock();
        try {
            if (!taskList.isEmpty()) {
                for(RemoteFile r:needRemoveJobList){
                    // remove drops the first equal element and returns false if there is none, so
                    // totalCount falls only once per actual removal.
                    totalCount = taskList.remove(r)?totalCount-1:totalCount;
                }
            }
        } finally { lock.unlock(); }
    }

    /**
     * 取消暂停，下载线程重新开工
     */
    public void resume() {
        Logger.i(TAG, "resume download thumbs.");
        // Needs a pending or active pause and isAllowdDownThumb to be true; otherwise the worker
        // is left as it is.
        if ((isPaused || isPausing) && isAllowdDownThumb()) {
            lock.lock();
            isPaused = false;
            isPausing = false;
            notEmptyOrWorkModeErr.signal();
            lock.unlock();
        }
    }

    @Override
    public void run() {
        Logger.i(TAG, "Thumbnailer started");
        int works = 0;
        while (!isStopped) {
            try {
                lock.lock();
                boolean shouldStop = false;
                // A loop rather than an if, so a wake-up with nothing queued resets totalCount and
                // waits again.
                while (taskList.size() == 0) {
                    works = 0;
                    // if no item
                    try {
                        totalCount = 0;
                        isBlocked = true;
                        notEmptyOrWorkModeErr.await();
                        isBlocked = false;
                    } catch (InterruptedException e) {
                        Logger.i(TAG, "interruption probably requested by stop()");
                        shouldStop = true;
                        break;
                    }
                }
                if (shouldStop) {
                    lock.unlock();
                    break;
                }

                // A pending pause or a work mode other than 2 parks the worker here until the next
                // signal from resume or an add method.
                try {
                    // if suspendRequested or work mode err
                    if (isPausing || cameraService.curWorkMode != 2) {
                        isPaused = true;
                        isPausing = false;
                        notEmptyOrWorkModeErr.await();
                    }
                } catch (InterruptedException e) {
                    Logger.i(TAG, "interruption probably requested by stop()");
                    lock.unlock();
                    break;
                }

                if(taskList.size() == 0){
                    lock.unlock();
                    continue;
                }

                RemoteFile remoteFile = taskList.poll();
                Logger.i(TAG, String.format("Thumbnailer works %s/%s ", works, totalCount));
                lock.unlock();
                works++;

                // An existing thumbnail is skipped with no delay, unless isNeedDownBigThumb asks
                // for it to be downloaded again.
                if (FileUtils.exists(remoteFile.getThumbnailLocalPath()) && !remoteFile.isNeedDownBigThumb) {
                    Logger.i(TAG, "file is exist: true---" + remoteFile.getThumbnailLocalPath());
                    continue;
                }

                ThreadUtils.sleep(100);
                _doTask(remoteFile);

                // In motocam mode the pause is 3000 ms whenever the remaining queue size is a
                // multiple of 20, including zero, and 400 ms otherwise; for example 40 or 0 jobs
                // left gives 3000 ms and 39 gives 400 ms. Other modes wait 100 ms.
                if(DalterexSDK.appMode == AppMode.motocam){
                    if(taskList.size() % 20 == 0){
                        ThreadUtils.sleep(3000);
                    }else{
                        ThreadUtils.sleep(400);
                    }
                }else {
                    ThreadUtils.sleep(100);
                }
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
        Logger.i(TAG, "Thumbnailer stopped");
    }

    /**
     * start
     */
    public void start() {
        isStopped = false;
        // A new thread is made only if none exists or the last one has terminated, so repeat calls
        // reuse a live worker.
        if (mThread == null || mThread.getState() == Thread.State.TERMINATED) {
            mThread = new Thread(this, "DownloadKeeper");
            mThread.start();
        }
    }

    /**
     * stop
     */
    public void stop() {
        // The flags are cleared so that a later start begins unpaused; interrupt then breaks run
        // out of whichever await it is in.
        isPausing = isPaused = isBlocked = false;
        isStopped = true;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    /**
     * 添加到任务队列
     * @param job
     * @param isInsertHead
     */
    public void addJob(RemoteFile job, boolean isInsertHead) {
        lock.lock();
        try {
            // Duplicates are found with equals and are not counted again; a head insert moves the
            // duplicate to the front, while a tail insert leaves it where it is.
            boolean contains = taskList.contains(job);
            if (!contains) {
                if (isInsertHead) {
                    taskList.add(0, job);
                } else {
                    taskList.add(job);
                }
                totalCount++;
            }else{
                if (isInsertHead){
                    taskList.remove(job);
                    taskList.add(0, job);
                }
            }
            // No signal is sent while paused, while pausing or while downloading is not allowed,
            // so the worker stays parked until resume.
            if (!isPaused && !isPausing  && isAllowdDownThumb())
                notEmptyOrWorkModeErr.signal();
        } finally {
            lock.unlock();
        }
        Logger.i(TAG, "Job added: " + job.getThumbnailLocalPath());
    }

    /**
     * 添加到任务队列
     * @param jobList
     * @param isInsertHead
     */
    public void addJobs(List<RemoteFile> jobList, boolean isInsertHead) {
        lock.lock();
        if(isInsertHead){
            // Reversing keeps the list order at the head: [a,b,c] becomes [c,b,a], and inserting
            // each at index 0 leaves a,b,c in front. This reverses the caller's list in place.
            Collections.reverse(jobList);
        }
        try {
            for(RemoteFile r:jobList){
                boolean contains = taskList.contains(r);
                // Unlike addJob, an already queued job is skipped rather than moved to the head.
                if (!contains) {
                    if (isInsertHead) {
                        taskList.add(0, r);
                    } else {
                        taskList.add(r);
                    }
                    totalCount++;
                }
            }

            if (!isPaused && !isPausing && isAllowdDownThumb())
                notEmptyOrWorkModeErr.signal();
        } finally { lock.unlock(); }

        Logger.i(TAG, "Job added: " + jobList.size());
    }


    /**
     * 监听相机工作模式改变
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void workModeChanged(CameraEBusMsg msg) {
        switch(msg.msgId){
            case CameraEBusMsg.DEVICE_WORKMODE_CHANGED:
                int mode = (int)msg.param;
                // Mode 2 is the mode run requires before downloading; any exception from resume is
                // ignored.
                if(mode == 2){
                    try {
                        resume();
                    }catch(Exception e){

                    }
                }
                break;
        }

    }

}
