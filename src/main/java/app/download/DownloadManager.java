/*
 * Queues file downloads on a small thread pool, drops any request whose name is already active,
 * and relays task events to an optional listener. download and downloadFile create a DownloadTask
 * with this manager as its event handler, record it in a synchronized list and submit it. Tasks
 * report back through onDownloadEvent, which maps each code to a callback. The success, fail and
 * cancel callbacks remove the task from the list. exitDownload cancels work, shuts the pool down
 * and clears the list, and the next downloadFile call builds a fresh pool.
 */
package app.download;

import com.lanterel.api.W18DLToolCallbackListener;

import app.transport.config.NetConfig;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements DownloadEventHandler {

    public static String TAG = "XFDLTool";

    public W18DLToolCallbackListener listener;

    public ExecutorService executor;
    public List<DownloadTask> tasks =
            Collections.synchronizedList(new LinkedList<>());

    /**
     * Set by the start callback and cleared by any end callback. When two tasks run at once, it
     * only refers to whichever started last.
     */
    public DownloadTask currentTask;

    public DownloadManager() {
        // Two core threads, so at most two submitted tasks run at the same time and the others
        // wait in the pool's queue.
        executor = Executors.newScheduledThreadPool(2);
    }

    public void setListener(W18DLToolCallbackListener listener) {
        this.listener = listener;
    }

    public void download(String name, String url, String DL_DIR) {
        downloadFile(new DownloadConfig(name, url, DL_DIR));
        // device videos are also fetched as their matching .sec file
        if (url.contains(NetConfig.V316_HTTP_ROOT) && name.toLowerCase().contains(".mp4")) {
            // Replaces every "mp4" or "MP4" in the URL and name, not just the extension. For
            // example, "clip.MP4" becomes "clip.SEC".
            String url2 = url.replace("mp4", "sec").replace("MP4", "SEC");
            String name2 = name.replace("mp4", "sec").replace("MP4", "SEC");
            DownloadConfig config = new DownloadConfig(name2, url2, DL_DIR);
            downloadFile(config);
        }
    }

    /**
     * Only the most recently started task is cancelled directly. shutdownNow interrupts running
     * work and drops queued tasks, and clearing the executor lets downloadFile build a new pool;
     * the list is emptied so the dropped names can be asked for again.
     */
    public void exitDownload() {
        DebugLog.logDebug(TAG, "exitDownload()");
        if (currentTask != null)
            currentTask.cancel();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public void downloadFile(DownloadConfig dlFile) {
        DebugLog.logDebug(TAG, "downloadFile() dlFile.DL_NAME = " + dlFile.getName());
        // Duplicates are matched by name only, so the same name under a different URL or folder is
        // still skipped while the first one is active.
        if (!isDownloading(dlFile)) {
            DownloadTask downloadTask = new DownloadTask(dlFile, this);

            synchronized (tasks) {
                tasks.add(downloadTask);
                // The pool is null after exitDownload, so a new one is made here under the list
                // lock.
                if (executor == null)
                    executor = Executors.newScheduledThreadPool(2);
                executor.submit(downloadTask);
            }
        } else {
            DebugLog.logDebug(TAG, "downloadFile() dlFile.DL_NAME = " + dlFile.getName() + " EXIST!");
        }
    }

    public final void callbackStart(DownloadTask downloadTask) {
        DebugLog.logDebug(TAG, "callbackDLStart() DL_NAME = " + downloadTask.getConfig().getName());
        this.currentTask = downloadTask;
        if (listener != null) {
            listener.downloadStartRtn(downloadTask.getConfig().getName());
        }
    }

    public final void callbackProgress(DownloadTask downloadTask) {
        DebugLog.logDebug(TAG, "callbackDLProgress() DL_NAME = " + downloadTask.getConfig().getName() + " progress = " + downloadTask.getConfig().getProgress());
        if (listener != null) {
            listener.downloadProgressRtn(downloadTask.getConfig().getName(), downloadTask.getConfig().getProgress());
        }
    }

    public final void callbackSpeed(DownloadTask downloadTask) {
        DebugLog.logDebug(TAG, "callbackDLSpeed() DL_NAME = " + downloadTask.getConfig().getName() + " speed = " + downloadTask.getConfig().getSpeed());
        if (listener != null) {
            listener.downloadSpeedRtn(downloadTask.getConfig().getName(), downloadTask.getConfig().getSpeed());
        }
    }

    public final void callbackSuccess(DownloadTask downloadTask) {
        DebugLog.logDebug(TAG, "callbackDLSuccess() DL_NAME = " + downloadTask.getConfig().getName());
        // Cleared even when the ending task is not the one currentTask points to.
        currentTask = null;
        synchronized (tasks) {
            tasks.remove(downloadTask);
            // The listener runs while the list lock is held, so other threads calling downloadFile
            // or isDownloading wait until it returns.
            if (listener != null) {
                listener.downloadSuccessRtn(downloadTask.getConfig().getName());
            }
        }
    }

    public final void callbackFail(DownloadTask downloadTask) {
        DebugLog.logDebug(TAG, "callbackDLFail() DL_NAME = " + downloadTask.getConfig().getName());
        currentTask = null;
        synchronized (tasks) {
            tasks.remove(downloadTask);
            if (listener != null) {
                listener.downloadFailRtn(downloadTask.getConfig().getName());
            }
        }
    }

    public final void callbackCancel(DownloadTask downloadTask) {
        DebugLog.logDebug(TAG, "callbackDLCancel() DL_NAME = " + downloadTask.getConfig().getName());
        currentTask = null;
        synchronized (tasks) {
            tasks.remove(downloadTask);
            if (listener != null) {
                listener.downloadCancelRtn(downloadTask.getConfig().getName());
            }
        }
    }

    /**
     * A name counts as downloading from submission until its success, fail or cancel callback
     * removes it, or exitDownload empties the list.
     */
    public final boolean isDownloading(DownloadConfig dlFile) {
        // the pool's threads remove ended tasks, so the list is read under its lock
        synchronized (tasks) {
            int dlTaskCnt = tasks.size();
            // An empty list answers false without scanning.
            if (dlTaskCnt <= 0) {
                return false;
            }
            boolean isSame = false;
            for (int i = 0; i < dlTaskCnt; i++) {
                DownloadTask task = tasks.get(i);
                if (dlFile.getName().equals(task.getConfig().getName())) {
                    isSame = true;
                    break;
                }
            }
            return isSame;
        }
    }

    @Override
    public void onDownloadEvent(int eventType, DownloadTask downloadTask) {
        // Codes map to events as follows: 100 success, 101 cancel, 102 fail, 103 start, 104
        // progress, 105 speed. Any other code is ignored.
        switch (eventType) {
            case 104:
                callbackProgress(downloadTask);
                break;
            case 105:
                callbackSpeed(downloadTask);
                break;
            case 100:
                callbackSuccess(downloadTask);
                break;
            case 102:
                callbackFail(downloadTask);
                break;
            case 103:
                callbackStart(downloadTask);
                break;
            case 101:
                callbackCancel(downloadTask);
                break;
        }
    }
}
