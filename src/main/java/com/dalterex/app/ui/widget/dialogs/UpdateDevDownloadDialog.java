package com.dalterex.app.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.threads.Converter;

/**
 * Downloads the firmware (and e-dog / radar data) versions one after another, with a progress
 * bar (one whose file is already here is not fetched again). Each version that arrives whole goes
 * to onDownloaded, which offers to install it on the camera; a failed one is reported and the rest
 * continue.
 */
public class UpdateDevDownloadDialog extends Dialog {

    public final BaseActivity activity;
    public final UpdateService updateService;
    public final List<Version> versions;
    public final Converter onDownloaded;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ProgressBar progressBar;
    public TextView titleText;
    public TextView statusText;
    public volatile boolean canceled;

    public UpdateDevDownloadDialog(BaseActivity activity, UpdateService updateService,
                                   List<Version> versions, Converter onDownloaded) {
        super(activity, R.style.widget_dialog_style);
        this.activity = activity;
        this.updateService = updateService;
        this.versions = new ArrayList<>(versions);
        this.onDownloaded = onDownloaded;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        titleText = new TextView(activity);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(titleText);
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

    public void showDownload() {
        show();
        new Thread(() -> {
            boolean failed = false;
            for (Version version : versions) {
                if (canceled) {
                    return;
                }
                mainHandler.post(() -> {
                    titleText.setText(version.model + " " + version.version);
                    progressBar.setProgress(0);
                });
                // a version downloaded before (on the home network) is not fetched again: on the
                // camera's Wi-Fi there is no internet
                boolean ok = version.localPath != null && new File(version.localPath).isFile()
                        || UpdateAppDialog.download(version, percent -> mainHandler.post(() -> {
                    progressBar.setProgress(percent);
                    statusText.setText(percent + "%");
                }), () -> canceled);
                if (ok) {
                    mainHandler.post(() -> {
                        if (!canceled) {
                            onDownloaded.convert(version);
                        }
                    });
                } else {
                    failed = true;
                }
            }
            final boolean anyFailed = failed;
            mainHandler.post(() -> {
                if (canceled) {
                    return;
                }
                if (anyFailed) {
                    statusText.setText(R.string.comm_network_err);
                } else {
                    dismiss();
                }
            });
        }, "dev_update_download").start();
    }
}
