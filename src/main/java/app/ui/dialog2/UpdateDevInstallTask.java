/*
 * Timer task that, when run, reports an upgrade result to the given dialog with the fixed
 * arguments true, true and 0.
 */
package app.ui.dialog2;

import com.dalterex.app.ui.widget.dialogs.UpdateDevInstallDialog;

import java.util.TimerTask;

/**
 * 定时触发，显示升级结果。
 */

public class UpdateDevInstallTask extends TimerTask {

    public final UpdateDevInstallDialog dialog;

    public UpdateDevInstallTask(UpdateDevInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.onUpgradeResult(true, true, 0);
    }
}
