package app.transfer.listener;

import app.transport.error.TransportException;

/**
 * Progress callbacks of one file download from a camera.
 */
public interface DownloadListener {
    /** Polled while the file is read; true stops the download. */
    boolean isInterrupt();

    void onStart(long fileSize);

    void onDownloadSize(long downloadedSize);

    void onDownloadPercent(float percent);

    void onFinish(String savePath);

    void onStopped(String srcPath, String savePath);

    void onDownError(TransportException e, String savePath);
}
