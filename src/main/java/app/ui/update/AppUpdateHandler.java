/*
 * Presents an available app update and installs its APK. handleUpdate puts a version-info dialog
 * into the activity's shared loadingDialog slot. Confirming that dialog does one of three things:
 * it opens the version's download link, installs a downloaded file whose MD5 matches, or falls
 * back to the download dialog from showUpdateDialog. The download dialog hands the version back
 * through its converter, which leads to installApk.
 */
package app.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.dialogs.UpdateAppDialog;

import app.threads.Converter;
import app.threads.Logger;
import app.threads.Md5Utils;
import app.util.TextCheckUtils;
import app.ui.dialog2.UpdateVersionInfoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUpdateHandler {

    public BaseActivity activity;

    public AppUpdateHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The converter is the download dialog's completion hook. It casts its argument to Version and
     * installs it, so the dialog must pass a Version.
     */
    public final void showUpdateDialog(final Version version) {
        UpdateAppDialog dlg = new UpdateAppDialog(activity, version, new Converter() {
            @Override
            public Object convert(Object obj) {
                installApk((Version) obj);
                return null;
            }
        });
        dlg.showUpdate();
    }

    /**
     * Starts the system package installer on version.localPath in a new task.
     */
    public final void installApk(Version version) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(version.localPath);
        Uri uri = null;
        //对于Android 7.0或更高版本，使用FileProvider代替Uri.fromFile
        if (Build.VERSION.SDK_INT >= 24) {
            // FileProvider builds a content URI under this authority and throws if the file lies
            // outside the paths configured for it. The read grant lets the installer open that
            // URI.
            uri = FileProvider.getUriForFile(activity, "com.dalterex.kycam2.provider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(install);
    }

    public void handleUpdate(Version version) {
        List<Version> versions = new ArrayList<Version>();
        versions.add(version);
        activity.loadingDialog = new UpdateVersionInfoDialog(activity, versions);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadingDialog.dismiss();
                // With resp equal to 1, the download link is opened with a view intent instead. A
                // blank link means the tap only closes the dialog.
                if (version.resp == 1) {
                    if (!TextCheckUtils.isBlank(version.downloadPath)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(version.downloadPath));
                        activity.startActivity(intent);
                    }

                } else {
                    if (TextCheckUtils.isBlank(version.localPath)) {
                        showUpdateDialog(version);
                    } else {
                        File file = new File(version.localPath);
                        boolean isExist = file.exists();
                        String localMd5 = Md5Utils.md5OfFile(file);
                        Logger.print("UpdateAppHandler", version.localPath + " isExist:" + isExist + " [" + version.md5 + "], [" + localMd5 + "]");
                        // Installs directly only if the file exists and its MD5 equals version.md5
                        // ignoring case. A missing file, a failed hash or a mismatch falls back to
                        // downloading again.
                        if (isExist && localMd5 != null && localMd5.equalsIgnoreCase(version.md5)) {
                            installApk(version);
                        } else {
                            showUpdateDialog(version);
                        }
                    }

                }
            }
        };
        ((UpdateVersionInfoDialog) activity.loadingDialog).setConfirmListener(listener);
        ((UpdateVersionInfoDialog) activity.loadingDialog).setCancelVisible(version.suggest != 10);
        activity.loadingDialog.showInActivity(activity);
    }
}
