/*
 * Decides which update prompt to show: an app update, a device firmware update list, or a message
 * that nothing is new. checkUpdateForDevice either works at once from the versions the update
 * service already reports, or shows a loading dialog, runs checkVersion on a background task and
 * decides afterwards. An app version wins over device versions. Device versions pass through
 * filterUpdatableVersions before going to the device handler, and both handlers share the
 * activity's loadingDialog slot.
 */
package app.ui.update;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.threads.Logger;
import app.threads.async.BackgroundTask;
import app.toast.ToastCompat;
import app.util.TextCheckUtils;
import app.util.TimeUtils;
import app.ui.dialog2.MessagePopup;
import app.ui.dialog2.WaitingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateHandler {

    public static boolean isCancelByManual = false;

    // 是为了更新而连接设备的wifi
    public static boolean isForUpdateConnentDevWifi = false;

    public UpdateService updateService;

    public BaseActivity activity;

    public AppUpdateHandler appUpdateHandler;
    public DevUpdateHandler devUpdateHandler;

    public UpdateHandler(BaseActivity activity) {
        this.activity = activity;
        this.updateService = DalterexSDK.getModule(UpdateService.class);
        this.appUpdateHandler = new AppUpdateHandler(activity);
        this.devUpdateHandler = new DevUpdateHandler(activity, updateService);
    }

    public void checkUpdate(final boolean showLoadingDialog) {
        // A null device means no specific device, so the app update and all candidate devices are
        // considered.
        this.checkUpdateForDevice(showLoadingDialog, null);
    }

    /**
     * @param device, update for device not for app.
     */
    public void checkUpdateForDevice(final boolean showLoadingDialog, final Device device) {
        // Quiet path: checkVersion is not called, so the result depends on versions the service
        // already holds, and nothing is shown when nothing is found. The devices checked are the
        // given one, else the connected device, else all stored devices ordered by access date.
        if (!showLoadingDialog) {
            List<Device> pendingDevices;
            if (device != null) {
                pendingDevices = new ArrayList<>();
                pendingDevices.add(device);
            } else {
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                if (cameraService.isCurDevConnected()) {
                    pendingDevices = new ArrayList<>();
                    pendingDevices.add(cameraService.curConnectedDevice);
                } else {
                    pendingDevices = DalterexSDK.getModule(CameraService.class).devDao.getDevicesOrderByAccessDate();
                }
            }
            List<Version> devVersionList = updateService.getNewDevVersion(pendingDevices);
            Version version = updateService.getNewAppVersion();

            // The app update is shown when there is one and either no device was given or device
            // versions were found. Example: a device is given and an app version exists, but no
            // device versions are found. The code falls through and, with the list empty, shows
            // nothing.
            if ((version != null && device == null) || (version != null && !devVersionList.isEmpty())) {
                appUpdateHandler.handleUpdate(version);

            } else {
                if (devVersionList != null && !devVersionList.isEmpty()) {
                    List<Version> newDevVersionList = filterUpdatableVersions(devVersionList);
                    if (!newDevVersionList.isEmpty()) {
                        devUpdateHandler.showDevUpdateList(newDevVersionList);
                    } else {
                        // Device versions existed but none passed the filter, so a toast is shown
                        // instead of the list.
                        ToastCompat.showShort(R.string.network_conn_first);
                    }
                }
            }
        } else {
            String message = activity.getString(R.string.update_msg_check_new_version);
            activity.loadingDialog = WaitingDialog.showWaitingDialog(activity, message, true);
            ((WaitingDialog) activity.loadingDialog).applyStyle();
            activity.loadingDialog.showWithTimeout(activity, 10);

            BackgroundTask task = new BackgroundTask() {
                @Override
                public Object doInBackground(Object params) {
                    updateService.checkVersion(false);
                    // After checking, the task waits a further 1100 ms before onPostExecute runs.
                    TimeUtils.sleepQuietly(1100L);
                    return null;
                }

                @Override
                public void onPostExecute(Object params) {
                    // Stops if the activity is gone or destroyed, or if loadingDialog has been
                    // cleared, so no dialog is opened on a dead screen.
                    if (activity == null || activity.isDestroyed() || activity.loadingDialog == null) {
                        return;
                    }
                    activity.loadingDialog.dismiss();
                    Version version;
                    version = updateService.getNewAppVersion();
                    // An app update takes priority and ends the flow; device versions are only
                    // looked at when there is none.
                    if (version != null) {
                        appUpdateHandler.handleUpdate(version);
                        return;
                    }

                    List<Version> devVersionList;
                    // This path always checks every stored device, whatever device was passed in.
                    devVersionList = updateService.getNewDevVersion(DalterexSDK.getModule(CameraService.class).devDao.getDevicesOrderByAccessDate());
                    if (devVersionList != null && !devVersionList.isEmpty()) {
                        List<Version> newDevVersionList = filterUpdatableVersions(devVersionList);
                        if (!newDevVersionList.isEmpty()) {
                            Logger.w("UpdateHandler", "2 devVersionList is not empty,show dialog.");
                            devUpdateHandler.showDevUpdateList(newDevVersionList);
                        } else {
                            ToastCompat.showShort(R.string.network_conn_first);
                        }

                    } else {
                        // Reached only when no device versions are found; the
                        // update_msg_current_new_version message is shown.
                        MessagePopup.showMessage(activity, R.string.update_msg_current_new_version);
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * True only when the service reports a newer version for this one device and at least one
     * version survives filterUpdatableVersions.
     */
    public boolean hasDeviceUpdate(Device device) {
        List<Device> devList = new ArrayList<Device>();
        devList.add(device);
        List<Version> devVersionList = updateService.getNewDevVersion(devList);
        if (devVersionList != null && !devVersionList.isEmpty()) {
            List<Version> newDevVersionList = filterUpdatableVersions(devVersionList);
            if (!newDevVersionList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no device connected, the input list itself is returned unfiltered. With one connected,
     * a new list keeps versions that have a non-blank localPath whose file exists and whose model
     * matches one of the device's three model strings. Example: of three versions, one for another
     * model and one with a deleted file are dropped, leaving one.
     */
    public final List<Version> filterUpdatableVersions(List<Version> versionList) {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        List<Version> newDevVersionList = versionList;
        if (cameraService.isCurDevConnected()) {
            newDevVersionList = new ArrayList<Version>();
            String update_devUmodel = UpdateService.makeUpdateDeviceUmodel(cameraService.curConnectedDevice);
            String update_edogUmodel = UpdateService.makeUpdateEdogUmodel(cameraService.curConnectedDevice);
            String update_radarUmodel = UpdateService.makeUpdateRadarUmodel(cameraService.curConnectedDevice);
            for (Version pendingVersion : versionList) {
                if (!TextCheckUtils.isBlank(pendingVersion.localPath)
                        && (pendingVersion.getModel().equals(update_devUmodel)
                        || pendingVersion.getModel().equals(update_edogUmodel)
                        || pendingVersion.getModel().equals(update_radarUmodel))) {
                    File deviceFile = new File(pendingVersion.localPath);
                    boolean isDeviceExist = deviceFile.exists();
                    if (isDeviceExist) {
                        newDevVersionList.add(pendingVersion);
                    }
                }
            }
        }
        return newDevVersionList;
    }
}
