package com.dalterex.app.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.threads.Converter;
import app.threads.Md5Utils;

/**
 * Downloads a new app version with a progress bar. When the file is complete and its MD5 is the
 * version's, the version (localPath set, status done, saved) goes to onDownloaded, which
 * installs it. A failed download says so and can be closed.
 */
public class UpdateAppDialog extends Dialog {

    /**
     * Receives the download progress in percent, from the download thread.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    public final BaseActivity activity;
    public final Version version;
    public final Converter onDownloaded;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ProgressBar progressBar;
    public TextView statusText;
    public volatile boolean canceled;

    public UpdateAppDialog(BaseActivity activity, Version version, Converter onDownloaded) {
        super(activity, R.style.widget_dialog_style);
        this.activity = activity;
        this.version = version;
        this.onDownloaded = onDownloaded;
        setCancelable(version.suggest != Version.UPDATE_FORCE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(activity);
        title.setText(activity.getString(R.string.update_title_version_info) + " " + version.version);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(title);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        statusText = new TextView(activity);
        statusText.setText(R.string.down_wait_simple);
        root.addView(statusText);
        setContentView(root);
        setOnCancelListener(d -> canceled = true);
    }

    public void showUpdate() {
        show();
        new Thread(() -> {
            boolean ok = download(version, percent -> mainHandler.post(() -> {
                progressBar.setProgress(percent);
                statusText.setText(percent + "%");
            }), () -> canceled);
            mainHandler.post(() -> {
                if (canceled) {
                    return;
                }
                if (ok) {
                    dismiss();
                    onDownloaded.convert(version);
                } else {
                    statusText.setText(R.string.comm_network_err);
                    setCancelable(true);
                }
            });
        }, "app_update_download").start();
    }

    /**
     * Downloads version.downloadPath into the version's folder. True when the whole file arrived
     * and, if the version has an MD5, matches it; then localPath, downStatus and downedSize are
     * set and the version is saved.
     */
    public static boolean download(Version version, ProgressListener listener,
                                   java.util.function.BooleanSupplier canceled) {
        HttpURLConnection conn = null;
        String name = version.downloadPath.substring(version.downloadPath.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        if (name.isEmpty()) {
            name = version.version + ".bin";
        }
        File target = new File(version.getDownloadFolder(), name);
        version.downStatus = Version.DOWN_STATUS_DOWNING;
        try {
            conn = (HttpURLConnection) new URL(version.downloadPath).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                version.downStatus = Version.DOWN_STATUS_FAILED;
                return false;
            }
            long total = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : version.size;
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (canceled.getAsBoolean()) {
                        version.downStatus = Version.DOWN_STATUS_CANCEL;
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    version.downedSize = done;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            if (total > 0 && done < total) {
                target.delete();
                version.downStatus = Version.DOWN_STATUS_FAILED;
                return false;
            }
            if (version.md5 != null && !version.md5.isEmpty()
                    && !version.md5.equalsIgnoreCase(Md5Utils.md5OfFile(target))) {
                target.delete();
                version.downStatus = Version.DOWN_STATUS_FAILED;
                return false;
            }
            version.localPath = target.getAbsolutePath();
            version.downStatus = Version.DOWN_STATUS_DONE;
            UpdateService updateService = DalterexSDK.getModule(UpdateService.class);
            if (updateService != null && updateService.versionDao != null) {
                updateService.versionDao.save(version);
            }
            return true;
        } catch (Exception e) {
            version.downStatus = Version.DOWN_STATUS_FAILED;
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
