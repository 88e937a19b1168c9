package app.transfer.listener;

import app.transport.error.TransportException;

/**
 * DownloadListener with empty callbacks; subclasses override the ones they need.
 */
public abstract class DownloadListenerAdapter implements DownloadListener {
    @Override
    public boolean isInterrupt() {
        return false;
    }

    @Override
    public void onStart(long fileSize) {
    }

    @Override
    public void onDownloadSize(long downloadedSize) {
    }

    @Override
    public void onDownloadPercent(float percent) {
    }

    @Override
    public void onFinish(String savePath) {
    }

    @Override
    public void onStopped(String srcPath, String savePath) {
    }

    @Override
    public void onDownError(TransportException e, String savePath) {
    }
}
