/*
 * Fetches one remote file over HTTP with several concurrent range tasks that each write into the
 * same random access file from their own offset, so playback can ask for byte ranges before the
 * whole file exists. A main task starting at offset zero learns the file size and the response
 * headers. ensureRange decides for each read request whether the bytes are already on disk, and
 * otherwise starts tasks at the missing offsets. Tasks trim themselves when they run into the next
 * task's range, and they stop once the total written passes three times the file size. When
 * coverage has no gaps, the temp file is renamed into the cache folder, either by the task that
 * completes it or by finish on stop, and results go out through the callback and the listener.
 */
package download.block;

import android.text.TextUtils;
import android.util.Log;

import app.player2.PlayerConfig;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;

import download.block.VideoLoader.DownloadCallback;
import download.block.VideoLoader.DownloadListener;

import com.dalterex.libs.video.VideoLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads a file with several range tasks into one random access file.
 */
public class FileBlockLoader {

    private static final String TAG = "FileBlockDownloadLoader";

    /**
     * Loader made by the most recent create call; create tells it to stop before replacing it.
     */
    private static FileBlockLoader instance;

    /**
     * Every range task, re-sorted by start offset whenever a task is added or completeness is
     * checked. Most access happens under this object's lock. Tasks leave the list when they
     * stopped with nothing written or when ensureRange absorbs them.
     */
    private ArrayList<RangeTask> threadList = new ArrayList<RangeTask>();
    /**
     * A cached pool creates threads as needed, so each range task gets its own thread instead of
     * waiting in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Filled by the main task with a status line, the first value of each response header and a
     * closing blank line, in an HTTP style layout.
     */
    public StringBuffer responseHeaders = new StringBuffer();

    private String url;
    private String filePath;
    /**
     * Stays -1 until the main task's response gives a content length. Size checks guard on
     * fileSize > 0, so nothing is clamped or compared before then.
     */
    private long fileSize;
    /**
     * Sum of bytes written by all tasks, minus any part trimmed as overlap with a following task.
     * It is compared with fileSize to decide whether a finishing task may save the file.
     */
    private long downloadedSize;
    /**
     * Written bytes of tasks dropped by ensureRange. They still count against the
     * three-times-file-size limit, so discarded fragments keep using up the budget.
     */
    private long removedSize;

    private DownloadListener listener;

    /**
     * cancelled prevents the save at the end of a task's run. fileSaved records that a task
     * already moved the temp file, so finish only deletes what is left over.
     */
    private boolean cancelled = false, fileSaved;

    private DownloadCallback callback;


    /**
     * Cache folder for finished or partial files. It is set by the main task once it connects, or
     * lazily by finish if no task got that far.
     */
    File saveDir;

    /**
     * Creates the loader, stopping any previous instance first.
     */
    public static FileBlockLoader create(String url, String filePath,
                                         DownloadListener listener) {
        // The class lock serialises concurrent creates. The old loader is stopped synchronously on
        // this thread, without keeping its partial data.
        synchronized (FileBlockLoader.class) {
            if (instance != null) {
                instance.stop(false, 0, false);
                instance = null;
            }

            instance = new FileBlockLoader(url, filePath, listener);
            return instance;
        }
    }

    private FileBlockLoader(String url, String filePath, DownloadListener listener) {
        // -1 marks the size as unknown until the main task's response arrives.
        this.fileSize = -1;
        setUrl(url);
        setFilePath(filePath);
        setListener(listener);

        // start use main task start download and set file length
        RangeTask task = new RangeTask(0, true, false, -1);
        // The main task requests from offset zero to the end of the file. It is the only task that
        // sizes the file and records the headers.
        threadList.add(task);
        executor.execute(task);
        // Marked running so that ensureRange sees offset zero onward as being filled and can wait
        // for it rather than open a parallel request.
        task.setRunning(true);
    }

    /**
     * Returns the 32-character lower case hex MD5 of the string's bytes in the platform default
     * charset, used as the cache file name. Returns null for empty input or when MD5 is
     * unavailable.
     */
    public static String md5Hash(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "md5Hash input key is null");
            return null;
        }
        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        mDigest.update(url.getBytes());
        byte[] md5 = mDigest.digest();

        StringBuilder result = new StringBuilder();
        // Each byte becomes two hex digits, high nibble first. Masking with 0xf after the shift
        // drops the sign extension: byte 0xAB (-85) gives -85 >> 4 = -6, masked to 0xa, then -85 &
        // 0xf = 0xb.
        for (byte c : md5) {
            result.append(Integer.toHexString(c >> 4 & 0xf));
            result.append(Integer.toHexString(c >> 0 & 0xf));
        }
        return result.toString();
    }

    /**
     * @return the filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param filePath the filePath to set
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        Logger.warn(TAG, "===setFileSize : " + fileSize);
        this.fileSize = fileSize;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Only read after a task's download loop ends, where true stops that task from renaming the
     * temp file itself.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * With isSaveTempFile, finish may rename or split a video, so it runs on its own thread with
     * sync true and deletes inline. Otherwise finish runs on the caller's thread and hands deletes
     * to background threads.
     */
    public void stop(final boolean isSaveTempFile, final long stopDuration,
                     final boolean isPlayStop) {
        Logger.warn(TAG, "isSaveTempFile:" + isSaveTempFile + ",stopDurtion=" + stopDuration + " isPlayStop:" + isPlayStop);
        if (isSaveTempFile) {
            new NamedRunnable("stop proxy") {
                @Override
                public void vrun() {
                    finish(isSaveTempFile, stopDuration, true, isPlayStop);
                }
            }.start();
        } else {
            finish(isSaveTempFile, stopDuration, false, isPlayStop);
        }
    }

    /**
     * Stops all tasks and moves the cached file (whole or part) to the save folder.
     */
    private void finish(boolean isSaveTempFile, long stopDuration, boolean sync, boolean isPlayStop) {
        // isPlayStop forces the incomplete path even when every byte is cached. sync chooses
        // whether temp deletion runs inline or on a new thread.
        Logger.warn(TAG, "stopAction:" + isSaveTempFile);

        long writenNum = 0;
        // Tasks are told to stop under the lock, but each one only notices at its next loop check
        // after a read returns, so some may still be writing while files are moved below.
        synchronized (this) {
            for (RangeTask itask : threadList) {
                itask.setRunning(false);
                writenNum += itask.getWritten();
            }
        }
        Logger.info(TAG, "stop writenNum : " + writenNum);
        // The main task normally sets saveDir; this covers stops that happen before it connected.
        if (saveDir == null) {
            saveDir = new File(PlayerConfig.getCacheDir());
            if (saveDir != null && !saveDir.exists()) {
                boolean mkDirs = saveDir.mkdirs();
                if (!mkDirs) {
                    Logger.warn(TAG, "save Foler not exits, reMkDirs = " + mkDirs);
                }
            }
        }

        long beginStamp = System.currentTimeMillis();
        // isFileCacheComplete also removes tasks that wrote nothing, so the list is pruned as a
        // side effect here.
        if (!isPlayStop && isFileCacheComplete()) {
            Logger.info(TAG, "Download file complete success url : " + url + "  fileSize : " + getFileSize());
            // Whole files are named by the URL's MD5 with no suffix; partial ones below get _temp
            // and _part suffixes.
            File singleVideoFile = new File(saveDir, md5Hash(url));
            boolean ret = false;
            boolean isCacheExist = false;

            final File tempFile = getTempFile();

            if (tempFile.exists()) {
                isCacheExist = true;
                // A task already renamed the temp file into saveDir when it finished, so a temp
                // file found now is a leftover, and success is reported without another rename.
                if (fileSaved) {
                    Logger.info(TAG, "file bas been saved when download finish !");
                    if (sync) {
                        tempFile.delete();
                    } else {
                        new NamedRunnable("dele temp file") {
                            @Override
                            public void vrun() {
                                tempFile.delete();
                            }
                        }.start();
                    }
                    ret = true;
                } else {
                    // renameTo returns false instead of throwing, for example across file systems,
                    // and that leads to onFailed.
                    ret = tempFile.renameTo(singleVideoFile);
                }
            }

            if (ret) {
                Logger.info(TAG, "Set file write complete success !");
                if (callback != null) {
                    // true marks the saved file as complete.
                    callback.onSaved(getUrl(),
                            singleVideoFile.getAbsolutePath(), true);
                }
            } else {
                Logger.info(TAG, "remove video file to save Foler failed! isCacheExist=" + isCacheExist);
                if (callback != null) {
                    callback.onFailed(getUrl());
                }
            }

        } else {
            Logger.info(TAG, "Download file not complete url : " + url + "  fileSize : " + getFileSize());
            String tempvideopath = getTempFile().getAbsolutePath();
            final File tempvideoFile = new File(tempvideopath);
            if (callback != null) {
                // Partial data is kept only when asked for and when a callback is set. The temp
                // file is first renamed to the _temp name, then turned into the _part file.
                if (isSaveTempFile) {
                    File singleVideoFile = new File(saveDir, md5Hash(url) + "_temp");
                    File partVideoFile = new File(saveDir, md5Hash(url) + "_part");
                    boolean ret = false;
                    boolean isCacheExist = false;

                    if (tempvideoFile.exists()) {
                        isCacheExist = true;
                        ret = tempvideoFile.renameTo(singleVideoFile);
                    }

                    if (ret) {
                        if (stopDuration > 0) {// split video
                            Logger.info(TAG, "split begin:--");
                            long beginTime = System.currentTimeMillis();
                            // Converts milliseconds to seconds for the split. For example, 12500
                            // ms becomes 12.5 s, so the part file holds the first 12.5 seconds.
                            float durationSec = ((float) stopDuration / 1000f);
                            int result = VideoLib.getInstance().splitVideo(0f, durationSec, singleVideoFile.getAbsolutePath(), partVideoFile.getAbsolutePath());
                            // A non-zero result counts as a failed split. The unsplit _temp file
                            // is then renamed to _part, so the partial data is still kept.
                            ret = result == 0 ? true : false;
                            Logger.info(TAG, "split end:" + ret + ",stopDurtion:" + stopDuration + ",durtion=" + durationSec + ",cost:" + (System.currentTimeMillis() - beginTime));
                            if (!ret) {
                                ret = singleVideoFile.renameTo(partVideoFile);
                            }
                        } else {
                            ret = singleVideoFile.renameTo(partVideoFile);
                        }
                    }
                    if (ret) {
                        Logger.info(TAG, "Set part video file write success !");
                        if (callback != null) {
                            // false marks this as a partial file.
                            callback.onSaved(getUrl(),
                                    partVideoFile.getAbsolutePath(), false);
                        }
                    } else {
                        Logger.info(TAG, "remove part video file to save Foler failed! isCacheExist=" + isCacheExist);
                        if (callback != null) {
                            callback.onFailed(getUrl());
                        }
                    }
                } else {
                    // Without saving, the callback only learns that the download stopped, and the
                    // temp file stays on disk.
                    callback.onStopped(getUrl());
                }
            } else {

                // With no callback set, the partial temp file is deleted.
                if (tempvideoFile.exists()) {
                    if (sync) {
                        tempvideoFile.delete();
                    } else {
                        new NamedRunnable("dele temp file") {
                            @Override
                            public void vrun() {
                                tempvideoFile.delete();
                            }
                        }.start();
                    }
                }

            }
        }
        // Clearing the listener and callback keeps tasks that finish later from reporting, since
        // every report in a task checks for null first.
        setListener(null);
        Logger.warn(TAG,
                "stop use time : "
                        + String.valueOf(System.currentTimeMillis() - beginStamp));
        callback = null;
    }

    /**
     * Refuses a second task at an offset already taken, and refuses once written bytes plus
     * removedSize pass three times the file size. Otherwise the task is added, the list is
     * re-sorted and the task starts.
     */
    private synchronized boolean addDownloadTask(long start,
                                                 boolean closeMainThread, long durationNs) {
        long writenNum = 0;
        for (RangeTask task : threadList) {
            if (start == task.getStart()) {
                return false;
            }
            writenNum += task.getWritten();
            // The sum grows as the loop goes, so the limit can trip before every task is counted.
            // With fileSize 1000, the limit is crossed once written plus removed exceeds 3000.
            if (getFileSize() > 0
                    && writenNum + removedSize > getFileSize() * 3) {
                Logger.info(TAG, "addThreadDownloadTask check writenNum larger than the file size : " + start + ",writenNum=" + writenNum);
                return false;
            }
        }
        Logger.warn(TAG, "addThreadDownloadTask  : " + start + ",size :" + threadList.size());
        RangeTask task = new RangeTask(start, false, closeMainThread, durationNs);
        threadList.add(task);
        Collections.sort(threadList);
        executor.execute(task);
        task.setRunning(true);
        return true;
    }

    /**
     * Called after each write of a task that found no overlap. It removes stopped tasks that wrote
     * nothing and returns true once the written total passes three times the file size, which
     * makes the calling task stop.
     */
    private synchronized boolean checkDownloadOverflow() {
        long writenNum = 0;
        Iterator<RangeTask> iterator = threadList.iterator();
        while (iterator.hasNext()) {
            RangeTask task = iterator.next();
            writenNum += task.getWritten();

            // A stopped task with no bytes covers no range; left in the list, it would still block
            // its start offset in addDownloadTask.
            if (!task.isRunning() && task.getWritten() <= 0) {
                Logger.info(TAG, "checkDownNum Write=0 remove : " + task.getStart());
                iterator.remove();
            }

            // stop when far more than three times the file size has been written
            if (getFileSize() > 0
                    && writenNum + removedSize > getFileSize() * 3) {
                Logger.info(TAG, "checkDownNum larger than the file size : " + writenNum);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the requested range is already cached and starts tasks for missing data.
     *
     * @return true if the range can be read now
     */
    synchronized public boolean ensureRange(long durtionNs, final long addStart, long length) {
        // The two offsets are added to give the byte position. For example, durtionNs 1000,
        // addStart 500 and length 4096 request [1500, 5596), cut to [1500, 5000) when the file is
        // 5000 bytes.
        long positionFileStart = durtionNs + addStart;
        long positionFileEnd = positionFileStart + length;
        if (getFileSize() > 0 && positionFileEnd > getFileSize()) {
            positionFileEnd = getFileSize();
        }

        if (PlayerConfig.IS_DEV_MOD) {
            Log.v(TAG, "positionFileStart=" + positionFileStart + ",positionFileEnd=" + positionFileEnd);
        }

        boolean readable = false;
        // Only the first task that contains or straddles the start is handled; the break after
        // either case ends the scan.
        for (RangeTask task : threadList) {
            if (PlayerConfig.IS_DEV_MOD) {
                Log.v(TAG, "isExistLocalFileDate:t{"
                        + "Start=" + task.getStart() + ",Write="
                        + task.getWritten() + ",isRunning" + task.isrun + "}");
            }
            // the requested range lies fully inside this task
            if (task.getStart() <= positionFileStart && positionFileEnd <= task.getEnd()) {
                readable = true;
                // A stopped task that ends short of the file end gets a follow-up task at its end,
                // unless a task already starts there. For example, a stopped task [0, 4000) in a
                // 10000 byte file leads to a new task at 4000.
                if (!task.isRunning() && task.getEnd() < getFileSize()) {

                    boolean nextTaskIsComplete = false;

                    Iterator<RangeTask> nextIterator = threadList.iterator();
                    while (nextIterator.hasNext()) {
                        RangeTask nextTask = nextIterator.next();
                        if (nextTask.getStart() == task.getEnd()) {
                            nextTaskIsComplete = true;
                            break;
                        }
                    }

                    if (!nextTaskIsComplete) {
                        Logger.warn(TAG, "\u5b8c\u5168\u843d\u5728\u5df2\u4e0b\u533a\u95f4\uff0c\u4e14\u6ca1\u6709\u540e\u7eed\u7684\u4e0b\u8f7d\u4efb\u52a1\uff0c\u987a\u5e8f\u8865\u9f50\u540e\u7eed \uff1a" + String.valueOf(task.getEnd()));
                        addDownloadTask(task.getEnd(), true, durtionNs);
                    }
                }
                break;
            }


            // the requested range starts inside this task and goes beyond it
            if (task.getStart() <= positionFileStart
                    && positionFileStart < task.getEnd()
                    && task.getEnd() < positionFileEnd) {
                if (positionFileEnd > getFileSize() && task.getEnd() == getFileSize()) {
                    Logger.warn(TAG, "\u6587\u4ef6\u5df2\u7ecf\u4e0b\u8f7d\u5b8c");
                    readable = true;
                } else {
                    // The straddling task is still growing, so the caller waits for it instead of
                    // opening another connection.
                    if (task.isRunning()) {
                        return false;
                    } else {
                        // resetStart is the first missing byte. If another task already spans from
                        // there to the end of the request, the data is present and reading may go
                        // ahead.
                        long resetStart = task.getEnd();
                        Logger.warn(TAG, "\u90e8\u5206\u6570\u636e\u5b58\u5728\u533a\u95f4\uff0c\u8d85\u51fa\u90e8\u5206\u5927\u5c0f "
                                + String.valueOf((positionFileEnd - resetStart))
                                + "  \u6587\u4ef6\u8bf7\u6c42start: " + positionFileStart
                                + "   \u8d85\u51fa\u90e8\u5206start: " + resetStart
                                + "   \u8d85\u51fa\u90e8\u5206end : " + positionFileEnd);
                        boolean thisRangeDownloadContinuity = false;

                        for (RangeTask ctask : threadList) {
                            if (ctask.getStart() <= resetStart
                                    && positionFileEnd <= ctask.getEnd()) {
                                thisRangeDownloadContinuity = true;
                                break;
                            }
                        }

                        if (thisRangeDownloadContinuity) {
                            Logger.warn(TAG, "\u6709\u533a\u95f4\u8fde\u7eed\u8986\u76d6\uff0c\u7ee7\u7eed\uff01");
                            return true;
                        }

                        synchronized (threadList) {
                            Logger.warn(TAG, "\u6ca1\u6709\u8fde\u7eed\u533a\u95f4\u8986\u76d6\uff0c\u6e05\u9664\u8d85\u51fa\u90e8\u5206\u5185\u7684\u788e\u7247");
                            Iterator<RangeTask> iterator = threadList.iterator();
                            while (iterator.hasNext()) {
                                RangeTask nextTask = iterator.next();
                                // Stopped fragments lying wholly inside the gap are dropped. Their
                                // bytes move into removedSize so the overflow limit still counts
                                // them.
                                if (resetStart <= nextTask.getStart() && nextTask.getEnd() < positionFileEnd && !nextTask.isRunning()) {
                                    Logger.warn(TAG, "\u53d1\u73b0\u5e76\u5220\u9664\u8fde\u63a5\u533a\u95f4\u5185\u788e\u7247\uff1a" + nextTask.getStart() + "--" + nextTask.getEnd());
                                    removedSize += nextTask.getWritten();
                                    iterator.remove();
                                }
                                // A task that starts inside the gap but reaches past the request
                                // has its front cut off. For example, start 6000 with 3000 written
                                // and request end 7000 becomes start 7000 with 2000 written,
                                // keeping its end at 9000.
                                if (resetStart <= nextTask.getStart() && nextTask.getStart() < positionFileEnd && nextTask.getEnd() > positionFileEnd) {
                                    Logger.warn(TAG, "\u5f3a\u884c\u4fee\u6539\u4e0d\u5b8c\u5168\u788e\u7247\uff1a" + nextTask.getStart() + "  \u4e3a  : " + positionFileEnd);
                                    nextTask.written -= positionFileEnd - nextTask.getStart();
                                    nextTask.setStart(positionFileEnd);
                                }
                            }
                            Logger.warn(TAG, "\u90e8\u5206\u6570\u636e\u5b58\u5728\u533a\u95f4\uff0c\u542f\u52a8\u4e00\u6761\u4efb\u52a1\u8865\u5145\u8d85\u51fa\u90e8\u5206:" + String.valueOf(resetStart));
                            // The gap filler starts at resetStart and stops itself where it meets
                            // the next task's start. false tells the caller to ask again later.
                            addDownloadTask(resetStart, true, durtionNs);
                        }
                        return false;
                    }
                }
                break;
            }
        }

        if (!readable) {
            Iterator<RangeTask> iterator = threadList.iterator();
            boolean isCloseEnoughWithMainTask = false;
            // The first task in list order decides whether to wait. If it is running, started at
            // or before the position, and its end is within 524288 bytes of it, the request waits
            // instead of starting a new connection.
            if (iterator.hasNext()) {
                RangeTask task = iterator.next();
                // the first task is still running and will reach the position soon
                if (task.isRunning()
                        && task.getStart() <= positionFileStart
                        && task.getEnd() + 524288L >= positionFileStart) {
                    isCloseEnoughWithMainTask = true;
                }
            } else {
                Logger.warn(TAG, "no match thread task . error .");
                return false;
            }
            if (isCloseEnoughWithMainTask) {
                Logger.warn(TAG, "\u65e0\u4ea4\u96c6\uff0c\u8ddd\u79bb\u8fd1\u7b49\u5f85 : "
                        + positionFileStart);
                return false;
            } else {
                Logger.warn(TAG, "\u65e0\u4ea4\u96c6\uff0c\u53d1\u8d77\u4e00\u6761\u65b0\u7684\u8fde\u63a5\u8fdb\u884c\u4e0b\u8f7d : " + positionFileStart);
                // A task at the requested position fills forward from there; the caller gets false
                // and must ask again.
                addDownloadTask(positionFileStart, false, -1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * @return true if the downloaded ranges cover the whole file without gaps
     */
    synchronized public boolean isFileCacheComplete() {
        // Sorts the tasks and drops any with nothing written, even running ones. It then requires
        // each task to reach or overlap the next one's start, and the last to end exactly at
        // fileSize. For example, [0, 4000) and [3500, 8000) in an 8000 byte file pass, while [0,
        // 4000) and [4200, 8000) fail on the gap. With no tasks left, it returns false.
        Logger.warn(TAG, "--isFileCacheFinish--");

        Collections.sort(threadList);
        Iterator<RangeTask> iterator = threadList.iterator();
        while (iterator.hasNext()) {
            RangeTask task = iterator.next();
            Logger.warn(TAG, "checkFileCache :  ["
                    + task.getStart() + "--" + String.valueOf(task.getEnd())
                    + "]");
            if (task.getWritten() <= 0) {
                iterator.remove();
            }
        }
        if (threadList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < threadList.size(); i++) {
            if (i == threadList.size() - 1) {
                if (threadList.get(i).getEnd() != getFileSize()) {
                    return false;
                }
            } else {
                if (threadList.get(i).getEnd() >= threadList.get(i + 1).getStart()) {

                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns how far myRange has run into another task that starts after its own start, or -1
     * when there is none. For example, start 0 with 1200 written and a task at 1000 gives 200. An
     * end equal to that start gives 0, which callers treat as no overlap. A matching stopped task
     * with nothing written returns -1 at once, without checking further tasks.
     */
    private synchronized long findSingleThreadEnd(RangeTask myRange,
                                                  long start, long length) {

        for (RangeTask range : threadList) {
            if (range == myRange)
                continue;

            if (start < (range.getStart())
                    && (start + length) >= (range.getStart())) {
                if (!range.isRunning() && range.getWritten() <= 0) {
                    return -1;
                }
                Logger.warn(TAG, "isSingleThreadDownloadComplete find : " + range.getStart());
                return (start + length - range.getStart());
            }
        }
        return -1;
    }

    /**
     * The temp path is the cache folder plus tmp/ and the URL's MD5; finish and the finishing task
     * rename this file into saveDir.
     */
    private File getTempFile() {
        return new File(PlayerConfig.getCacheDir() + "tmp/", md5Hash(url));
    }

    /**
     * Downloads the file from its start offset into the shared random access file.
     */
    private class RangeTask implements Runnable, Comparable<RangeTask> {

        /**
         * Each task opens its own handle on the shared file path.
         */
        private RandomAccessFile threadfile;
        private long start = 0;
        /**
         * Bytes kept as this task's range, so getEnd is exclusive. Overlap trimming and
         * ensureRange can lower it.
         */
        private long written = 0;
        /**
         * Cleared by the loader to stop the task, and by the task itself when it ends, overlaps
         * another range or hits the overflow limit.
         */
        private boolean isrun = false;
        private boolean mainTask = false;

        public RangeTask(long start, boolean mainTask, boolean closeMainThread,
                         long durtionNs) {
            this.start = start;
            this.mainTask = mainTask;
        }

        /**
         * Opens a GET with an open-ended Range from start and writes the body into the shared file
         * at start. It stops at end of stream, when stopped, when it reaches the next task, or on
         * overflow. Failures send onFailed through the callback, which is then cleared, and
         * onLoadFailed to the listener.
         */
        public void run() {
            HttpURLConnection connection = null;
            InputStream inputStream = null;

            BasicHttpParams params = new BasicHttpParams();
            int CONNECTION_TIMEOUT = 20 * 1000;
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSocketBufferSize(params, 8192 * 2);

            Logger.info(TAG, "[Thread " + Thread.currentThread().getName() + "] " + "start download file range : " + start);
            try {
                URL url = new URL(getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(60 * 1000);
                connection.setReadTimeout(60 * 1000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Referer", FileBlockLoader.this.url);
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "ddp/6.0.0");
                // Asks for everything from start onward, so the task ends only through its own
                // checks or end of stream.
                connection.setRequestProperty("Range", "bytes=" + String.valueOf(start) + "-");
                connection.connect();
                int responseCode = connection.getResponseCode();
                long filelenth = connection.getContentLength();

                // getContentLength returns -1 when the server sends no length, and this check
                // treats that as failure.
                if (!(filelenth > 0 && (responseCode == 200 || responseCode == 206))) {
                    isrun = false;
                    if (callback != null) {
                        callback.onFailed(getUrl());
                        callback = null;
                    }
                    if (getListener() != null) {
                        getListener().onLoadFailed();
                    }
                    return;
                }

                inputStream = connection.getInputStream();

                // Only the main task sizes the file, records headers and publishes fileSize. It
                // requests from zero, so its content length is the whole file length.
                if (isMainTask()) {
                    saveDir = new File(PlayerConfig.getCacheDir());
                    if (saveDir != null && !saveDir.exists()) {
                        boolean mkDirs = saveDir.mkdirs();
                        if (!mkDirs) {
                            Logger.warn(TAG, "save Foler not exits, reMkDirs = " + mkDirs);
                        }
                    }

                    threadfile = new RandomAccessFile(getFilePath(), "rw");
                    threadfile.setLength(filelenth);
                    responseHeaders.append("HTTP/1.1 ").append(responseCode == 206 ? "206 Partial Content" : "200 OK").append("\n");
                    Map<String, List<String>> headerFields = connection.getHeaderFields();
                    for (String headerName : headerFields.keySet()) {
                        List<String> headerValues = headerFields.get(headerName);
                        if (headerValues == null || headerValues.isEmpty()) continue;

                        responseHeaders.append(headerName).append(": ").append(headerValues.get(0))
                                .append("\n");
                    }
                    responseHeaders.append("\n");

                    // From here on, ensureRange and the overflow checks have a size to compare
                    // against.
                    setFileSize(filelenth);
                    if (callback != null) {
                        callback.onFileSize(getUrl(), getFileSize());
                    }
                    Logger.info(TAG, "mainTask setFileSize : " + filelenth);
                }

                // Other tasks reuse the file; its length is set only while it is still empty, so a
                // file the main task already sized is not resized.
                if (threadfile == null) {
                    threadfile = new RandomAccessFile(getFilePath(), "rw");
                    if (0 == threadfile.length()) {
                        if (getFileSize() > 0) {
                            Logger.info(TAG, "set randomaccessfile length : " + getFileSize());
                            threadfile.setLength(getFileSize());
                        }
                    }
                }

                if (inputStream == null) {
                    Logger.warn(TAG, "inputStream is null");
                    isrun = false;
                    if (FileBlockLoader.this.callback != null) {
                        FileBlockLoader.this.callback.onFailed(FileBlockLoader.this.getUrl());
                        FileBlockLoader.this.callback = null;
                    }
                    if (FileBlockLoader.this.getListener() != null) {
                        FileBlockLoader.this.getListener().onLoadFailed();
                    }
                    return;
                }
                threadfile.seek(start);
                // Reads up to 1310720 bytes at a time and writes them sequentially from this
                // task's offset.
                byte[] buffer = new byte[1024 * 1280];
                int offset = -1;

                // isRunning is checked before every read, so a stop takes effect after the current
                // read returns.
                while (isRunning() && (offset = inputStream.read(buffer)) != -1) {

                    if (PlayerConfig.IS_DEV_MOD) {
                        Log.v(TAG, "start" + start + ",--------------------------------read=" + offset);
                    }
                    threadfile.write(buffer, 0, offset);
                    written += offset;
                    long readSize = offset;
                    boolean stopTask = false;
                    // bytes that overlap the next task's range
                    long overlap = findSingleThreadEnd(this, start, written);

                    // On overlap, the counters drop back so this range ends exactly where the next
                    // task begins. The extra bytes were written at offsets the next task covers,
                    // and the task then stops.
                    if (overlap > 0) {
                        readSize -= overlap;
                        written -= overlap;
                        Logger.warn(TAG,
                                "\u6700\u7ec8\u5b8c\u6210\u533a\u95f4\uff1a"
                                        + "[" + start + "--"
                                        + String.valueOf((start + written)) + "--over="
                                        + overlap + "]");
                        isrun = false;
                        stopTask = true;
                    } else if (checkDownloadOverflow()) {
                        isrun = false;
                        stopTask = true;
                    }

                    // Only non-overlapping bytes count toward downloadedSize, so the total can
                    // reach fileSize when ranges meet.
                    downloadedSize += readSize;
                    // Copied to a local because other threads may set callback to null between the
                    // check and the call.
                    DownloadCallback progressCallback = callback;
                    if (progressCallback != null) {
                        progressCallback.onProgress(getUrl(),
                                downloadedSize);
                    }
                    if (stopTask) {
                        break;
                    }
                }

                Logger.warn(TAG, "====download file finish range====: "
                        + start + ",write=" + written + ",isRunning()=" + isRunning() + ",read=" + offset + " ,downSize=" + downloadedSize + " ,fileSize=" + fileSize);

                DownloadCallback savedCallback = callback;
                // The task whose end completes the file renames the temp file into saveDir and
                // reports it. fileSaved then tells finish that the move already happened.
                if (!cancelled && downloadedSize >= getFileSize() && savedCallback != null && isFileCacheComplete()) {

                    File singleVideoFile = new File(saveDir, md5Hash(FileBlockLoader.this.url));

                    boolean ret = false;
                    final File tempFile = getTempFile();
                    if (tempFile.exists()) {
                        ret = tempFile.renameTo(singleVideoFile);
                    }
                    if (ret) {
                        fileSaved = true;
                        Logger.warn(TAG, "video temp file has been save to :" + singleVideoFile.getAbsolutePath());

                        savedCallback.onSaved(getUrl(), singleVideoFile.getAbsolutePath(), true);
                        // Clearing the callback keeps later tasks and finish from reporting the
                        // file again.
                        callback = null;
                    }

                }

                isrun = false;

            } catch (ClientProtocolException e) {
                Logger.logException(TAG, e);
                // The callback is cleared after the first failure, so it hears onFailed once,
                // while the listener is told by every failing task.
                if (callback != null) {
                    callback.onFailed(getUrl());
                    callback = null;
                }
                if (getListener() != null) {
                    getListener().onLoadFailed();
                }
            } catch (IOException e) {
                Logger.logException(TAG, e);
                if (callback != null) {
                    callback.onFailed(getUrl());
                    callback = null;
                }
                if (getListener() != null) {
                    getListener().onLoadFailed();
                }
            } finally {
                // Always marks the task stopped, so ensureRange and the overflow checks treat it
                // as finished even after an exception.
                isrun = false;
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {

                }
                IoUtils.closeStream(inputStream);
                IoUtils.closeFile(threadfile);
            }
        }

        /**
         * Orders tasks by ascending start offset for Collections.sort; equal starts compare as 0.
         */
        @Override
        public int compareTo(RangeTask another) {
            if (start > another.getStart()) {
                return 1;
            } else if (start == another.getStart()) {
                return 0;
            } else if (start < another.getStart()) {
                return -1;
            }
            return 0;

        }

        /**
         * Exclusive end of the covered range. For example, start 1000 with 500 written ends at
         * 1500, where a following task may start.
         */
        public long getEnd() {
            return start + written;
        }

        public long getStart() {
            return start;
        }

        public long getWritten() {
            return this.written;
        }

        public boolean isMainTask() {
            return mainTask;
        }

        public boolean isRunning() {
            return isrun;
        }

        public void setRunning(boolean isrun) {
            this.isrun = isrun;
        }

        /**
         * Called only right after ensureRange lowers written by the same amount, so the task's end
         * stays where it was.
         */
        public void setStart(long start) {
            this.start = start;
        }
    }

}
