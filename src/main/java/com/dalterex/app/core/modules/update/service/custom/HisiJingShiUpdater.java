/*
 * Puts a camera into firmware-update mode over HTTP and then sends it the local firmware file.
 * updateDev sends a check request carrying the version string and file size. Only after a
 * successful reply does it call uploadDevFw, which checks the file and the device router and hands
 * the file to a lazily created FileUploader. A wrapping UploadListener passes progress and errors
 * through and turns the end of the transfer into the upgrade-finish signal.
 */
package com.dalterex.app.core.modules.update.service.custom;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.UpdateException;
import com.dalterex.app.core.modules.update.model.Version;

import app.camera.detect.SocCameraDetector;
import app.threads.FileUtils;
import app.threads.Logger;
import app.net.model.BaseRspMsg;
import app.net.response.hisi.HisiRawResponseHandler;
import app.transport.error.TransportException;
import app.transfer.listener.UploadListener;
import http.download.FileUploader;

import java.io.File;

public class HisiJingShiUpdater {
    public static final String TAG = "HisiJingshiUpdater";

    /**
     * Created on the first upload and reused afterwards; a caller may assign its own uploader
     * before calling updateDev.
     */
    public FileUploader fwUploader;

    private boolean uploadDevFw(final Device device, final Version version, final UploadListener uploadListener) throws TransportException {
        boolean result;
        if(fwUploader == null)
            fwUploader = new FileUploader();

        File uploadFile = new File(version.localPath);
        // A missing local file ends the upload with code 1 before any request is sent.
        if(!uploadFile.exists()) {
            uploadListener.onUpError(new UpdateException(1,
                    "the upload file is not exist."));

            return false;
        }

        AbsDeviceRouter devRouter = DalterexSDK.getModule(CameraService.class).deviceRouter;
        // A missing router ends the upload with code 3; the URL below is built from the device
        // address alone.
        if(devRouter == null) {
            uploadListener.onUpError(new UpdateException(3,
                    "the upload url is empty."));
            return false;
        }

        String uploadUrl = "http://" + device.ipAddrStr + "/cgi-bin/hisnet/otafiledownload.cgi";

        // The name sent to the camera is taken from the download path, while the bytes come from
        // localPath.
        String fileName = FileUtils.getFileName(version.downloadPath);
        Logger.warn(TAG, "uploadUrl:" + uploadUrl);

        Logger.warn(TAG, "fileName:" + fileName);

        result = fwUploader.uploadFile(uploadUrl, fileName, uploadFile, uploadListener);

        return result;
    }

    public boolean updateDev(final Device device, final Version version, final UploadListener uploadListener) {
        Logger.warn(TAG, version.toString());
        String cmdUrl;

        HisiRawResponseHandler rawRspPhraser = new HisiRawResponseHandler();
        File uploadFile = new File(version.localPath);

        // pktlen is the local file length in bytes, so a 1048576-byte file gives -pktlen=1048576;
        // File.length() returns 0 for an absent file, and that case is only caught later in
        // uploadDevFw.
        cmdUrl = String.format("http://%s/cgi-bin/hisnet/checkupgradeinfo.cgi?&-model=mode&-softversion=%s&-pktlen=%s",
                device.ipAddrStr, version.getVersion(), uploadFile.length());
        Logger.warn(TAG, "send url:" + cmdUrl);

        BaseRspMsg rsp = SocCameraDetector.sendRequest(cmdUrl, rawRspPhraser);
        // The upload is attempted only after the device accepts the check request; otherwise code
        // 2 is reported.
        // rsp is null when the camera could not be reached
        if(rsp != null && rsp.isSuccess()) {
        } else {
            uploadListener.onUpError(new UpdateException(2,
                    "Make Camera into Update Firmware mode failed."));
            return false;
        }

        try {
            // updateDev returns true once no exception escapes; the outcome of the upload reaches
            // the caller through the listener callbacks.
            uploadDevFw(device, version, new UploadListener() {
                @Override
                public void onStart(long uploadSize) {
                    uploadListener.onStart(uploadSize);
                }

                @Override
                public void onUploadSize(long uploadSize) {
                    uploadListener.onUploadSize(uploadSize);
                }

                @Override
                public void onFinish(String localPath, String response) {
                    Logger.warn(TAG, "onFinish:" + localPath);
                    uploadListener.onFinish(localPath, response);
                    // A completed transfer is reported as the end of the upgrade, with needReboot
                    // false and rebootRightNow true.
                    uploadListener.onUpgradeFinish(false, true);
                }

                @Override
                public void onUpError(Exception e) {
                    uploadListener.onUpError(e);
                }

                @Override
                public void onUpgradeFinish(boolean needReboot, boolean rebootRightNow) {

                }
            });
        } catch (Exception e) {
            uploadListener.onUpError(e);
            return false;
        }
        return true;
    }
}
