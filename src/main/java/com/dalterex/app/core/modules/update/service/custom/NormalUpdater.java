/*
 * Drives firmware updates for several camera types, chosen by device.devType, through one of two
 * upload paths. Type 8 goes through uploadDevFwICatch, which runs the upgrade as one blocking
 * ICatchManager session call while a helper thread reports estimated progress. Every other type
 * goes through uploadDevFw, which stops recording, gets the upload URL and name from the device
 * router and sends the file with a lazily created FileUploader. Both paths report to the inner
 * listener built in updateDev. Its onFinish decides, per device type, whether to send a follow-up
 * command and how to signal the end of the upgrade.
 */
package com.dalterex.app.core.modules.update.service.custom;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.UpdateException;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateUtils;

import app.camera.device.control.ICatchManager;
import app.nvt.device.NvtUtils;
import app.util.TextCheckUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.net.model.BaseRspMsg;
import app.net.model.XmlRspMsg;
import app.net.response.xml.XmlRawResponseHandler;
import app.transport.error.TransportException;
import app.transfer.listener.UploadListener;
import http.download.FileUploader;

import java.io.File;

public class NormalUpdater {
    public static final String TAG = "NormalUpdater";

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

        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        AbsDeviceRouter devRouter = cameraService.deviceRouter;
        if(devRouter == null) {
            uploadListener.onUpError(new UpdateException(3,
                    "the upload url is empty."));
            return false;
        }
        // A running recording is stopped first, and 500 ms pass before the upload begins.
        if(device.recordInfo.isStarted) {
            cameraService.cmdSender.setMediaRecordStatus(device, false);

            ThreadUtils.sleep(500L);
        }

        String uploadUrl;
        // Old DB1 firmware always uploads to a fixed address; other devices get the URL for this
        // firmware category from the router.
        if (UpdateUtils.isDb1OldVersion(device)) {
            uploadUrl = "http://192.168.1.254/FW96675A.bin";
        } else {
            uploadUrl = devRouter.getUploadUrl(device, version.category);

            // Every type except 1 gets a separator and the local file name appended, so a file
            // fw.bin adds "/fw.bin" where File.separator is a slash; type 1 uses the router URL as
            // given.
            if (device.devType != 1)
                uploadUrl += File.separator + uploadFile.getName();
        }

        // A blank URL reports code 3, the same code as a missing router.
        if (TextCheckUtils.isBlank(uploadUrl)) {
            uploadListener.onUpError(new UpdateException(3,
                    "the upload url is empty."));
            return false;
        }

        String fileName = devRouter.getUploadFilename(device, version.getCategory());
        if (TextCheckUtils.isBlank(fileName)) {
            fileName = uploadFile.getName();
        }

        Logger.warn(TAG, "localUrl:" + uploadFile.getAbsolutePath());
        Logger.warn(TAG, "uploadUrl:" + uploadUrl);
        Logger.warn(TAG, "fileName:" + fileName);

        // Type 2 uses the plain uploadFile call; all other types use uploadFileWithName, with null
        // as its second argument.
        if (device.devType == 2) {
            result = fwUploader.uploadFile(uploadUrl, fileName, uploadFile, uploadListener);
        } else {
            result = fwUploader.uploadFileWithName(uploadUrl, null, fileName, uploadFile, uploadListener);
        }

        return result;
    }

    /**
     * Runs on the caller's thread and blocks through the upgrade call and a final 20 s wait, so
     * updateDev does not return for type 8 until both are over.
     */
    private boolean uploadDevFwICatch(final Device device, final Version version, final UploadListener innerUploadListener) {
        File uploadFile = new File(version.localPath);
        final long totalSize = uploadFile.length();
        innerUploadListener.onStart(totalSize);
        // A one-element array lets the progress thread see the flag that this method sets once the
        // upgrade call returns.
        final boolean[] done = new boolean[] {false};

        // reports estimated progress while the camera flashes the firmware
        new Thread(new Runnable() {
            public long curSize = 0L;
            public long costTime = 0L;

            @Override
            public void run() {
                while(!done[0]) {
                    // Estimates 600 KiB per elapsed second, capped at the file size. After 2000 ms
                    // this gives 2000*600*1024/1000 = 1228800 bytes, and a 1000000-byte file would
                    // show 1000000.
                    curSize = Math.min(totalSize, costTime * 600L * 1024 / 1000);

                    innerUploadListener.onUploadSize(curSize);
                    ThreadUtils.sleep(500L);
                    costTime += 500L;
                }
                Logger.warn(TAG, "update thread end.");
            }
        }, "update_fw").start();

        // These five listener ids are removed for the length of the upgrade and registered again
        // at the end.
        ICatchManager.getInstance().previewManager.unregisterListeners(97);
        ICatchManager.getInstance().previewManager.unregisterListeners(98);
        ICatchManager.getInstance().previewManager.unregisterListeners(96);
        ICatchManager.getInstance().previewManager.unregisterListeners(99);
        ICatchManager.getInstance().previewManager.unregisterListeners(100);

        boolean updateResult = ICatchManager.getInstance().cameraSession.upgradeFirmware(ICatchManager.getInstance().session, version.localPath);
        Logger.warn(TAG, "icatch update result:" + updateResult);

        // On success, onFinish follows the end of progress by 1 s and onUpgradeFinish comes 1 s
        // later. Both go to innerListener, whose own onUpgradeFinish is empty, so for type 8 the
        // caller's end signal comes from the devType 8 branch of onFinish.
        if (updateResult) {
            done[0] = true;
            ThreadUtils.sleep(1000L);
            innerUploadListener.onFinish(version.localPath, "upload success.");

            ThreadUtils.sleep(1000L);
            innerUploadListener.onUpgradeFinish(true, true);
        } else {
            done[0] = true;
            innerUploadListener.onUpError(new TransportException("upload failed."));
        }

        // The 20 s wait runs after both success and failure, before the listeners are restored.
        ThreadUtils.sleep(20000L);
        ICatchManager.getInstance().previewManager.registerListeners(97);
        ICatchManager.getInstance().previewManager.registerListeners(98);
        ICatchManager.getInstance().previewManager.registerListeners(96);
        ICatchManager.getInstance().previewManager.registerListeners(99);
        ICatchManager.getInstance().previewManager.registerListeners(100);

        return updateResult;
    }

    public boolean updateDev(final Device device, final Version version, final UploadListener uploadListener) {
        // Wraps the caller's listener so the result of the upload can be handled per device type
        // before the end of the upgrade is reported.
        final UploadListener innerListener = new UploadListener() {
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

                // Branch order matters: an old DB1 device is matched first, whatever its devType.
                if (UpdateUtils.isDb1OldVersion(device)) {
                    uploadListener.onUpgradeFinish(false, true);
                } else if (device.devType == 2) {
                    // For type 2 the router, if present, gets a post-upload step; needReboot is
                    // true unless the device expects the user to reboot it by hand.
                    AbsDeviceRouter devRouter = DalterexSDK.getModule(CameraService.class).deviceRouter;
                    if(devRouter != null)
                        devRouter.doUpdateAfterSendPackage(device, version.getCategory());

                    uploadListener.onUpgradeFinish(!UpdateUtils.isUserRebootDevManual(device), true);
                } else if (device.devType == 8) {
                    uploadListener.onUpgradeFinish(true, true);
                } else if (device.devType == 1) {
                    boolean doReboot = false;

                    // For type 1 the upload reply body is parsed as XML; only cmd 3027 with status
                    // 0 leads to the follow-up command, and any other reply reports upload failed.
                    XmlRspMsg xmlRsp = (XmlRspMsg)new XmlRawResponseHandler().parse(response, 200);
                    long cmd = NvtUtils.getCmd(xmlRsp);
                    long status = NvtUtils.getStatusCode(xmlRsp);
                    Logger.warn(TAG, "cmd:" + cmd + ",status:" + status);
                    if (cmd == 3027L && status == 0L) { // OK
                        doReboot = true;
                    }
                    if (doReboot) {
                        BaseRspMsg rsp = DalterexSDK.getModule(CameraService.class)
                                .cmdSender.sendUpateCmd(device);

                        // The follow-up succeeds only if the reply is a successful XmlRspMsg with
                        // status 0; a non-zero status gives code 4.
                        if (rsp.isSuccess() && rsp instanceof XmlRspMsg) {
                            status = NvtUtils.getStatusCode((XmlRspMsg)rsp);
                            if (status != 0L) {
                                Logger.error(TAG, "ERROR 3013 status = " + status);
                                uploadListener.onUpError(new UpdateException(4,
                                        "send cmd failed."));
                            } else {
                                uploadListener.onUpgradeFinish(true, true);
                            }
                        } else {
                            Logger.error(TAG, "ERROR 3013 fault no = " + rsp.faultNo);
                            // Fault number 4120 is passed through as the error code with a timeout
                            // message; any other fault gives code 4.
                            if (rsp.faultNo == 4120) {
                                uploadListener.onUpError(new UpdateException(rsp.faultNo,
                                        "send cmd timeout."));
                            } else {
                                uploadListener.onUpError(new UpdateException(4,
                                        "send cmd failed."));
                            }
                        }
                    } else {
                        uploadListener.onUpError(new TransportException("upload failed."));
                    }
                } else {
                    uploadListener.onUpgradeFinish(true, true);
                }
            }

            @Override
            public void onUpError(Exception e) {
                uploadListener.onUpError(e);
            }

            @Override
            public void onUpgradeFinish(boolean needReboot, boolean rebootRightNow) {

            }
        };
        try {
            // true only means no exception escaped; upload results and errors arrive through
            // innerListener.
            if (device.devType == 8) {
                uploadDevFwICatch(device, version, innerListener);
            } else {
                uploadDevFw(device, version, innerListener);
            }
        } catch (Exception e) {
            uploadListener.onUpError(e);
            return false;
        }
        return true;
    }
}
