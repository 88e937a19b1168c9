/*
 * Updates the camera's firmware in three HTTP steps: it switches the camera UI into update mode,
 * uploads the firmware file, then asks the camera to write it to flash. updateDev sends the mode
 * switch and stops with code 2 if it fails. uploadDevFw checks the local file and the device
 * router, picks the upload name and starts the FileUploader. The wrapping listener passes progress
 * through and, once the transfer finishes, sends the flash request and reports the final result.
 */
package com.dalterex.app.core.modules.update.service.custom;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.UpdateException;
import com.dalterex.app.core.modules.update.model.Version;

import app.camera.detect.SocCameraDetector;
import app.util.TextCheckUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.net.model.BaseRspMsg;
import app.net.response.RawResponseHandler;
import app.net.response.mstar.MstarRawResponseHandler;
import app.transport.error.TransportException;
import app.transfer.listener.UploadListener;
import http.download.FileUploader;

import java.io.File;

public class Mstar833XUpdater {
    public static final String TAG = "Mstar833XUpdater";

    /**
     * Created on the first upload and reused by later calls on the same instance.
     */
    public FileUploader fwUploader;

    private boolean uploadDevFw(final Device device, final Version version, final UploadListener uploadListener) throws TransportException {
        boolean result;
        if(fwUploader == null)
            fwUploader = new FileUploader();

        File uploadFile = new File(version.localPath);
        if(!uploadFile.exists()) {
            uploadListener.onUpError(new UpdateException(1,
                    "the upload file is not exist."));

            return false;
        }

        // A missing router ends the upload with code 3 before any file is sent.
        AbsDeviceRouter devRouter = DalterexSDK.getModule(CameraService.class).deviceRouter;
        if(devRouter == null) {
            uploadListener.onUpError(new UpdateException(3,
                    "the upload url is empty."));
            return false;
        }

        // The router may supply a device-specific name for this firmware category; a blank one
        // falls back to the local file's own name.
        String fileName = devRouter.getUploadFilename(device, version.getCategory());
        if (TextCheckUtils.isBlank(fileName)) {
            fileName = uploadFile.getName();
        }

        String uploadUrl = "http://" + device.ipAddrStr + "/cgi-bin/FWupload.cgi";

        Logger.warn(TAG, "uploadUrl:" + uploadUrl);

        Logger.warn(TAG, "fileName:" + fileName);

        result = fwUploader.uploadFile(uploadUrl, fileName, uploadFile, uploadListener);

        return result;
    }

    public boolean updateDev(final Device device, final Version version, final UploadListener uploadListener) {
        String cmdUrl;

        // The same handler parses both the mode-switch reply and the later flash reply, which the
        // listener below captures.
        RawResponseHandler rawRspPhraser = new MstarRawResponseHandler();
        cmdUrl = "http://" + device.ipAddrStr +
                "/cgi-bin/Config.cgi?action=set&property=UIMode&value=UPDATEFW";

        Logger.warn(TAG, "send url:" + cmdUrl);
        BaseRspMsg rsp = SocCameraDetector.sendRequest(cmdUrl, rawRspPhraser);
        // The upload is not attempted unless the mode switch succeeds; failure reports code 2.
        // rsp is null when the camera could not be reached
        if(rsp != null && rsp.isSuccess()) {
        } else {
            uploadListener.onUpError(new UpdateException(2,
                    "Make Camera into Update Firmware mode failed."));
            return false;
        }

        // true only means no exception escaped; the upload and flash results arrive through the
        // listener.
        try {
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
                    // The caller gets onFinish for the transfer before the flash step runs, so a
                    // finish can still be followed by an error.
                    uploadListener.onFinish(localPath, response);

                    //写入flash
                    String writeFlashUrl = "http://" + device.ipAddrStr + "/cgi-bin/FWupload.cgi?action=flash";

                    Logger.warn(TAG, "write flash:" + writeFlashUrl);
                    BaseRspMsg rsp = SocCameraDetector.sendRequest(writeFlashUrl, rawRspPhraser);
                    // A null reply gives a plain Exception with no code; a reply that is not a
                    // success carries the camera's faultNo in an UpdateException.
                    if(rsp == null) {
                        uploadListener.onUpError(new Exception("write to flash failed."));
                    } else if(rsp.isSuccess()) {
                        // Blocks whichever thread delivered onFinish for 60 s (60000 ms), then
                        // reports success with needReboot and rebootRightNow both true.
                        ThreadUtils.sleep(60000L);
                        uploadListener.onUpgradeFinish(true, true);
                    } else {
                        uploadListener.onUpError(new UpdateException(rsp.faultNo,
                                "write to flash failed."));
                    }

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
