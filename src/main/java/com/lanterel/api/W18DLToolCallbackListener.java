package com.lanterel.api;

/**
 * Events of the W18/V3 download tool (app.download.DownloadManager), keyed by local file name.
 */
public interface W18DLToolCallbackListener {
    void downloadStartRtn(String fileName);

    /** progress is the fraction done, 0..1. */
    void downloadProgressRtn(String fileName, float progress);

    void downloadCancelRtn(String fileName);

    /** speed in bytes per second. */
    void downloadSpeedRtn(String fileName, long speed);

    void downloadFailRtn(String fileName);

    void downloadSuccessRtn(String fileName);
}
