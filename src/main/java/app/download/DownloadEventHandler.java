/*
 * Receives each lifecycle event of a download task as an integer code.
 */
package app.download;

public interface DownloadEventHandler {
    void onDownloadEvent(int eventType, DownloadTask downloadTask);
}
