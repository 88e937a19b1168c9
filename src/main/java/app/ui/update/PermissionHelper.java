/*
 * Asks for storage and fine-location permissions, then triggers an update check once nothing is
 * pending. loadPendingPermissions rebuilds the pending list, skipping any permission denied less
 * than two days ago. checkPermissions drops granted entries and shows a single request dialog,
 * whose callback asks the system for the rest under request code 1024. onRequestPermissionsResult
 * removes granted entries, stamps a denial time on the ones still pending and closes the dialog.
 */
package app.ui.update;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.dialogs.PermissionRequestDialog;

import app.threads.Converter;
import app.threads.Logger;
import app.data.store.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionHelper {

    public static final String TAG = "c";

    public UpdateHandler updateHandler;

    public BaseActivity activity;

    public List<PermissionRequestDialog.PermissionItem> pendingPermissions = new ArrayList<>();
    public PermissionRequestDialog dialog;

    /**
     * Set by start, so the check and update run at most once per helper; later calls to start
     * return at once.
     */
    public boolean requested = false;

    public PermissionHelper(BaseActivity activity) {
        this.activity = activity;
        this.updateHandler = new UpdateHandler(activity);
        loadPendingPermissions();
    }

    public void start() {
        if (requested) {
            return;
        }
        requested = true;
        checkPermissions(true);
    }

    /**
     * Does nothing below API 23, not even the update check, because runtime permissions and
     * Activity.checkSelfPermission only exist from that level.
     */
    public void checkPermissions(boolean doCheckUpdate) {
        if (Build.VERSION.SDK_INT >= 23) {
            this.loadPendingPermissions();
            Iterator<PermissionRequestDialog.PermissionItem> iterator = pendingPermissions.iterator();
            while (iterator.hasNext()) {
                PermissionRequestDialog.PermissionItem pendingPermission = iterator.next();
                int checkSelfPermission = activity.checkSelfPermission(pendingPermission.permission);
                if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                    iterator.remove();
                }
            }
            if (pendingPermissions.size() > 0) {
                // The dialog is created and shown only once. While it stays open, later checks
                // just replace its permission list.
                if (dialog == null) {
                    dialog = new PermissionRequestDialog(activity, dialogCallback);
                    dialog.showFromActivity(activity);
                }
                dialog.setPermissions(pendingPermissions);
            } else {
                // The update check runs only when nothing remains to request and the caller asked
                // for it.
                if (doCheckUpdate) {
                    updateHandler.checkUpdate(false);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1024 is the request code dialogCallback uses, so results of other requests are ignored.
        if (requestCode != 1024) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];

            if (result == PackageManager.PERMISSION_GRANTED) {
                // 移除已经获得改权限的情况
                Iterator<PermissionRequestDialog.PermissionItem> iterator = pendingPermissions.iterator();
                while (iterator.hasNext()) {
                    PermissionRequestDialog.PermissionItem request = iterator.next();
                    if (permission.equals(request.permission)) {
                        iterator.remove();
                        // Gaining storage access makes the global storage paths get
                        // re-initialised.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            Logger.w(TAG, "gain storage permission, update global path");
                            StorageMgr.reInitGlobalPath(activity);
                        }
                        break;
                    }
                }
            }
        }

        // 保存"不再提醒"的时间
        for (PermissionRequestDialog.PermissionItem request : pendingPermissions) {
            String permission = request.permission;
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                AppPrefs.put("permission_deny_storage_taglong", System.currentTimeMillis());
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                AppPrefs.put("permission_deny_location_taglong", System.currentTimeMillis());
            }
        }

        // Closing and clearing the dialog lets the next checkPermissions create a fresh one.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Each permission is added only if more than 172800000 ms (48 h × 3,600,000 ms) have passed
     * since its stored denial time, and the default of 0 always passes. Example: a denial one day
     * ago gives 86,400,000, which is not above the limit, so that permission is left out.
     */
    public final void loadPendingPermissions() {
        // 检测权限
        this.pendingPermissions.clear();
        {
            Long ignoreTimestamp = AppPrefs.getValue("permission_deny_storage_taglong", 0L);
            long sepDay = System.currentTimeMillis() - ignoreTimestamp;
            if (sepDay > 172800000) { // 两天内不再提醒
                PermissionRequestDialog.PermissionItem request = new PermissionRequestDialog.PermissionItem(R.string.permission_lable_storage, R.drawable.permission_icon_album, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                pendingPermissions.add(request);
            }
        }

        {
            Long ignoreTimestamp = AppPrefs.getValue("permission_deny_location_taglong", 0L);
            long sepDay = System.currentTimeMillis() - ignoreTimestamp;
            if (sepDay > 172800000) { // 两天内不再提醒
                PermissionRequestDialog.PermissionItem request = new PermissionRequestDialog.PermissionItem(R.string.permission_lable_location, R.drawable.permission_icon_location, Manifest.permission.ACCESS_FINE_LOCATION);
                pendingPermissions.add(request);
            }
        }
    }

    /**
     * Invoked by the dialog. Copies the pending permissions in list order into an array and
     * requests them under code 1024, the code onRequestPermissionsResult checks.
     */
    public Converter dialogCallback = new Converter() {
        @Override
        public Object convert(Object obj) {
            String[] permissions = new String[pendingPermissions.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = pendingPermissions.get(i).permission;
            }
            activity.requestPermissions(permissions, 1024);
            return null;
        }
    };
}
