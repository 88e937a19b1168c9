/*
 * Walks the user through device firmware updates in three dialogs. showDevUpdateList shows the
 * pending versions in the activity's shared loadingDialog slot. Confirming replaces it with the
 * download dialog, whose callback opens the install dialog for a downloaded version that fits the
 * currently connected device. The update service given to the constructor is passed on to the
 * download and install dialogs.
 */
package app.ui.update;

import android.view.View;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.dialogs.UpdateDevDownloadDialog;
import com.dalterex.app.ui.widget.dialogs.UpdateDevInstallDialog;

import app.threads.Converter;
import app.ui.dialog2.UpdateVersionInfoDialog;

import java.util.List;

public class DevUpdateHandler {

    public BaseActivity activity;

    public UpdateService updateService;

    public DevUpdateHandler(BaseActivity activity, UpdateService updateService) {
        this.activity = activity;
        this.updateService = updateService;
    }

    /**
     * The callback receives the downloaded Version or null. It continues to install only when a
     * device is connected and the version's model equals one of the three model strings the update
     * service derives for that device; otherwise the flow just ends.
     */
    public final void showDevDownloadDialog(final List<Version> versions) {
        UpdateDevDownloadDialog devDownloadDialog = new UpdateDevDownloadDialog(activity, updateService, versions, new Converter() {
            @Override
            public Object convert(Object obj) {
                Device device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
                if (obj != null && device != null) {
                    Version version = (Version) obj;
                    String update_devUmodel = UpdateService.makeUpdateDeviceUmodel(device);
                    String update_edogUmodel = UpdateService.makeUpdateEdogUmodel(device);
                    String update_radarUmodel = UpdateService.makeUpdateRadarUmodel(device);

                    if (version.getModel().equals(update_devUmodel) || version.getModel().equals(update_edogUmodel) || version.getModel().equals(update_radarUmodel)) {
                        showDevInstallDialog(device, version);
                    }
                }
                return null;
            }
        });
        devDownloadDialog.showDownload();
    }

    public final void showDevInstallDialog(Device device, final Version version) {
        // The install dialog's callback does nothing and returns null.
        UpdateDevInstallDialog devInstallDialog = new UpdateDevInstallDialog(activity, updateService, device, version, new Converter() {
            @Override
            public Object convert(Object obj) {
                return null;
            }
        });
        devInstallDialog.showInActivity();
    }

    public void showDevUpdateList(final List<Version> versions) {
        // Any dialog already held in loadingDialog is dismissed first, so it is not left on screen
        // when the slot is overwritten.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        activity.loadingDialog = new UpdateVersionInfoDialog(activity, versions);
        // 点击继续下载
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list dialog closes before the download dialog opens for the same versions.
                activity.loadingDialog.dismiss();
                showDevDownloadDialog(versions);

            }
        };
        ((UpdateVersionInfoDialog) activity.loadingDialog).setConfirmListener(listener);
        activity.loadingDialog.showInActivity(activity);
    }
}
