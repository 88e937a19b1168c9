package app.transfer.listener;

/**
 * Progress of a file sent to a device, and the device's upgrade result afterwards.
 */
public interface UploadListener {
    void onStart(long totalSize);

    void onUploadSize(long uploadedSize);

    void onFinish(String localPath, String response);

    void onUpError(Exception e);

    void onUpgradeFinish(boolean needReboot, boolean rebootRightNow);
}
