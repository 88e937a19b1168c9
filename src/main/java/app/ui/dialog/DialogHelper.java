package app.ui.dialog;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.kit.main.ui.utils.WifiSettingsUtils;
import app.ui.dialog2.DefaultDialog;

/**
 * Dialogs shown from tasks that only have an activity at hand.
 */
public class DialogHelper {

    /**
     * Asks the user to join the camera's Wi-Fi and offers the Wi-Fi settings; the camera tab
     * searches for the camera when the user comes back. Does nothing without an activity.
     */
    public static void showDiscoverDialog(BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(activity,
                activity.getString(R.string.dlg_add_camera_desc2), "discover_dialog");
        dialog.setTitleText(activity.getString(R.string.dlg_add_camera_title2));
        dialog.setSecondButtonText(activity.getString(R.string.comm_btn_goto_wifi));
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            WifiSettingsUtils.openWifiSettings(activity);
        });
        dialog.showInActivity(activity);
    }
}
