/*
 * Shows a full-width dialog that sends a firmware version to a device and reports how the install
 * ends. onCreateView fills in the device and version details, then starts the upload on a
 * background runnable, and the upload listener feeds progress and results back. Progress and
 * results are posted through the activity's handler before any view changes. onUpgradeResult marks
 * the dialog finished, which lets the back key close it again. When the version reached the
 * device, the new version is stored on the device record and saved, and the done button hands the
 * device to installListener.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.UpdateException;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.core.modules.update.service.UpdateUtils;
import com.dalterex.app.ui.activity.WebActivity;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.capability.profile.OemUtils;
import app.util.FileUtils;
import app.util.TextCheckUtils;
import app.ui.dialog2.UpdateDevInstallTask;
import app.threads.Converter;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.CancellableTimer;
import app.transfer.listener.UploadListener;

import java.io.File;
import java.text.MessageFormat;

/**
 * Views are public fields bound in onCreateView. The flags finished and destroyed are read later
 * by the key listener and by the delayed result callback.
 */
public class UpdateDevInstallDialog extends AbsDialogFragment implements View.OnClickListener {
    public View rootView;
    public Window window;

    public ImageView logoImage;
    public TextView modelText;
    public TextView versionDescText;
    public TextView hitText;
    public ViewGroup installProgressLayout;
    public TextView versionFileInfoText;
    public TextView downProgressText;
    public ProgressBar progressBar;
    public ViewGroup upgradeResultLayout;
    public ImageView upgradeResultIcon;
    public TextView upgradeResultText;
    public ViewGroup waitProgressLayout;
    public ViewGroup sendDoneLayout;

    /**
     * Created only once the whole file has been sent, to wait out the version's install duration.
     * It is cancelled and set back to null when a result arrives or the dialog is destroyed.
     */
    public CancellableTimer waitTimer;
    public TextView installWarnText;
    public TextView installFailHelpText;

    public UpdateService updateService;
    public Converter installListener;
    public Device device;
    public Version version;
    public BaseActivity activity;
    /**
     * Stays false until a result has been shown, and while false the back key is swallowed.
     */
    public boolean finished = false;
    /**
     * Set in onDestroy, so that a result posted with a delay does not touch the views of a dialog
     * that is gone.
     */
    public boolean destroyed = false;
    public TextView devInstallDoneButton;
    public TextView sendResultText;

    /**
     * The system makes the dialog again through this after a rotation or a process restore. It
     * leaves device, version, activity and installListener null, so onCreateView then closes the
     * dialog.
     */
    public UpdateDevInstallDialog() {
    }

    public UpdateDevInstallDialog(BaseActivity activity, UpdateService updateService, Device device, Version version, Converter installListener) {
        this.activity = activity;
        this.updateService = updateService;
        this.installListener = installListener;
        this.device = device;
        this.version = version;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar; onStart then makes the window transparent and
        // pins it to the top.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (null != waitTimer) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made again by the system without its device and version: nothing to send.
        if (device == null) {
            dismiss();
            return null;
        }
        // Only the install progress section starts visible. The result, wait, send-result and done
        // sections stay hidden until progress or a result reveals them.
        rootView = inflater.inflate(R.layout.dialog_update_dev_install_layout, null);
        logoImage = rootView.findViewById(R.id.iv_dev_logo);
        modelText = rootView.findViewById(R.id.tv_dev_model);
        versionDescText = rootView.findViewById(R.id.tv_ver_des);
        hitText = rootView.findViewById(R.id.des_hit);
        installProgressLayout = rootView.findViewById(R.id.install_progress_layout);
        versionFileInfoText = rootView.findViewById(R.id.version_file_info);
        downProgressText = rootView.findViewById(R.id.down_progress_des);
        sendResultText = rootView.findViewById(R.id.send_ret_text);
        installWarnText = rootView.findViewById(R.id.install_warn_tv);
        installProgressLayout.setVisibility(View.VISIBLE);
        sendResultText.setVisibility(View.GONE);
		
        progressBar = rootView.findViewById(R.id.progressBar);
        upgradeResultLayout = rootView.findViewById(R.id.upgrade_rst_layout);
        upgradeResultIcon = rootView.findViewById(R.id.upgrade_rst_iv);
        upgradeResultText = rootView.findViewById(R.id.upgrade_rst_tv);
        upgradeResultLayout.setVisibility(View.GONE);

        waitProgressLayout = rootView.findViewById(R.id.wait_progress);
        waitProgressLayout.setVisibility(View.GONE);

        sendDoneLayout = rootView.findViewById(R.id.send_done_layout);
        installFailHelpText = rootView.findViewById(R.id.intall_fail_help_tv);
        installFailHelpText.setVisibility(View.GONE);

        devInstallDoneButton = rootView.findViewById(R.id.dev_install_done_btn);
        sendDoneLayout.setVisibility(View.GONE);


        // bindDeviceInfo runs before the upload starts, so the progress is already 0 and the
        // back-key lock is in place before any report arrives.
        bindDeviceInfo();
        startUpload();
        return rootView;
    }

    /**
     * Fails at once with code 5 when the check below matches. Otherwise it runs updateDev on a
     * named background runnable, passing upgradeListener for progress and results. A thrown
     * UpdateException passes its errCode to onUpgradeResult; any other exception passes -1, which
     * shows the generic send failure.
     */
    public final void startUpload() {
        // Device type 2 from these providers cannot be upgraded without a working TF card
        if (!device.status.isTFCanWork()&& device.devType == 2&&  ("LELIAN".equalsIgnoreCase(device.sp)||"JIMU".equalsIgnoreCase(device.sp))) {
            // reachedDevice false with code 5 shows the SD card error text in the result area.
            onUpgradeResult(false, false,5);
        } else {
            new NamedRunnable("UpdateDevInstallDialog_doUpload") {
                @Override
                public void vrun() {
                    try {
                        updateService.updateDev(device, version, upgradeListener);
                    } catch (Exception e) {
                        // fail
                        onUpgradeResult(false, false, e instanceof UpdateException ? ((UpdateException) e).errCode : -1);
                        Logger.logException("UpdateDevInstallDialog", e);
                    }
                }
            }.start();
        }
    }

    /**
     * Bridges upload events to the dialog. onStart records the total size, and each later size
     * report becomes a percentage. onFinish forces 100 percent, and errors or the final upgrade
     * outcome go to onUpgradeResult.
     */
    public UploadListener upgradeListener = new UploadListener() {
        private long startSize = 0;

        @Override
        public void onStart(long totalSize) {
            // Kept so that later size reports, which carry only the bytes sent so far, can be
            // turned into a percentage.
            startSize = totalSize;
        }

        @Override
        public void onUploadSize(long size) {
            onUploadProgress(startSize, size);
        }

        @Override
        public void onUpError(Exception e) {
            Logger.logMessage("UpdateDevInstallDialog", e.getMessage());
            onUpgradeResult(false, false, e instanceof UpdateException ? ((UpdateException) e).errCode : -1);
        }

        @Override
        public void onFinish(String fileName, String response) {
            // Reports a size equal to the total, which takes the "file sent" branch of
            // onUploadProgress even if the last size report fell short.
            onUploadProgress(startSize, startSize);
        }

        @Override
        public void onUpgradeFinish(boolean success,boolean isik) {
            // isik becomes reachedDevice. With isik false, code 0 leads to the generic send
            // failure text.
            onUpgradeResult(success, isik,0);
        }
    };


    /**
     * Fills the header from the device and version and locks the back key until a result is shown.
     * finished is reset here, so a fresh upload starts locked.
     */
    public final void bindDeviceInfo() {
        finished = false;
        // A stored logo file for this device's cloud record is shown when present. If there is no
        // record, or no file, the stock camera image is shown instead.
        DeviceCloud cloud = DalterexSDK.getModule(CameraService.class).devCloudDao.getByDeviceCloudUuid(device.devUuid);
        if (null != cloud) {
            File logoImageFile = cloud.isLocalExist();
            if (null != logoImageFile) {
                logoImage.setImageURI(Uri.fromFile(logoImageFile));
            } else {
                logoImage.setImageResource(R.drawable.home_img_camera);
            }
        } else {
            logoImage.setImageResource(R.drawable.home_img_camera);
        }
        modelText.setText(device.getModel() + "(" + device.getDeviceName() + ")");

        // Categories 4 and 5 each select their own pair of texts; every other category uses the
        // generic device strings. id is formatted with the version and its size, fid with the
        // version only.
        String id = 4 == version.getCategory()
                ? getString(R.string.update_edog_ver_size_info)
                : (5 == version.getCategory()
                ? getString(R.string.update_radar_ver_size_info)
                : getString(R.string.update_dev_ver_size_info));
        String fid = 4 == version.getCategory()
                ? getString(R.string.update_edog_verinfo)
                : (5 == version.getCategory()
                ? getString(R.string.update_radar_verinfo)
                : getString(R.string.update_dev_verinfo));
        versionDescText.setText(MessageFormat.format(id,
                version.getVersion(), (FileUtils.formatSize(version.getSize()))));

        versionFileInfoText.setText(MessageFormat.format(fid,
                version.getVersion()));

        setProgressValue(0);

        // A blank warning from the version falls back to the default warning string.
        String installWarnDesc = version.getShowUpgradeWarnDesc();
        if (!TextCheckUtils.isBlank(installWarnDesc)) {
            installWarnText.setText(installWarnDesc);
        } else {
            installWarnText.setText(getString(R.string.update_dev_title_warn));
        }
        //禁止返回
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // While finished is false, BACK is consumed by returning true, so the dialog
                // cannot be closed mid-upgrade. Once finished, every key goes to default handling.
                if (finished) {
                    return false;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });

        devInstallDoneButton.setOnClickListener(this);
        installFailHelpText.setOnClickListener(this);
    }

    /**
     * Uses the activity given to the full constructor, with the activity's simple class name as
     * the fragment tag.
     */
    public void showInActivity() {
        show(activity.getSupportFragmentManager(), activity.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog window exists. It sets a transparent background, top gravity and a
        // width equal to the screen width in pixels.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    /**
     * Called with 0..100, and the text shows the same number followed by a percent sign.
     */
    public final void setProgressValue(int progress) {
        progressBar.setProgress(progress);
        downProgressText.setText(getString(R.string.update_dev_send_file_progress) + " " + progress + "%");
    }

    /**
     * Posted to the activity's handler because reports come from the upload thread. The percentage
     * multiplies before it divides: 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25,
     * whereas dividing first would give 0 * 100 = 0.
     */
    public final void onUploadProgress(final long totolSize, final long size) {
        activity.postToHandler(() -> {
            if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            long progress = (100 * size) / totolSize;
            // Once the whole file is sent, the bar gives way to the "sent" message and the wait
            // section, and an install wait begins.
            if (size >= totolSize) {
                setProgressValue(100);
                progressBar.setVisibility(View.GONE);
                downProgressText.setVisibility(View.GONE);
                sendResultText.setVisibility(View.VISIBLE);
                sendResultText.setText(getString(R.string.update_dev_send_file_done));

                waitProgressLayout.setVisibility(View.VISIBLE);
                // A positive duration schedules UpdateDevInstallTask with this dialog, and the
                // null check stops a second full-size report from scheduling a second timer. A
                // duration of zero or less reports reached-device without success at once.
                int waitTime = version.computeInstallDuration();

                if (waitTime > 0) {
                    if (null == waitTimer) {
                        waitTimer = new CancellableTimer("wait_upgrade_timer");
                        waitTimer.schedule(new UpdateDevInstallTask(this), waitTime);
                    }
                } else {
                    onUpgradeResult(false, true,0);
                }

            } else {
                setProgressValue((int) progress);
            }
        });
    }

    /**
     * Any pending install wait is cancelled first, so the timer cannot report after an earlier
     * result. A result that reached the device is posted with a delay of 1000, and others with 0.
     * The posted work is skipped when the dialog or the activity is gone.
     */
    public final void onUpgradeResult(final boolean success, final boolean reachedDevice,final int errcode) {
        if (null != waitTimer) {
            waitTimer.cancel();
            waitTimer = null;
        }
        long delayTime;
        if (reachedDevice) {
            delayTime = 1000;
        } else {
            delayTime = 0;
        }
        activity.postToHandlerDelayed(() -> {
            if (!destroyed && null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
				
                // From here on, the back key works and the done section is shown.
                finished = true;
					
                waitProgressLayout.setVisibility(View.GONE);
                sendDoneLayout.setVisibility(View.VISIBLE);
                // Both outcomes that reached the device use the success icon. When success is
                // false, the text depends on the two UpdateUtils checks on the device.
                if (reachedDevice) {
                    installFailHelpText.setVisibility(View.GONE);
                    if (success) {
                        installProgressLayout.setVisibility(View.GONE);
                        upgradeResultLayout.setVisibility(View.VISIBLE);
                        upgradeResultIcon.setImageDrawable(getResources().getDrawable(R.drawable.update_ic_success));
                        upgradeResultText.setText(getString(R.string.update_dev_send_success));
                    } else {
                        sendResultText.setVisibility(View.VISIBLE);
                        sendResultText.setText(getString(R.string.update_dev_send_file_done));

                        installProgressLayout.setVisibility(View.GONE);
                        upgradeResultLayout.setVisibility(View.VISIBLE);
                        upgradeResultIcon.setImageDrawable(getResources().getDrawable(R.drawable.update_ic_success));

                            if (UpdateUtils.isDb1OldVersion( device) || UpdateUtils.isUserRebootDevManual(device)) {
                                upgradeResultText.setText(getString(R.string.update_dev_title_warn_done_manual));
                            } else {
						upgradeResultText.setText(getString(R.string.update_dev_title_warn_done));
                            }
                    }
					
                    // The version is stored in the field that matches its category, then the
                    // device is saved through CameraService's devDao.
                    if (4 == version.getCategory()) {
                        device.setEdogVersion(version.getVersion());
                    } else if (5 == version.getCategory()) {
                        device.setRadarVersion(version.getVersion());
                    } else {
                        if (OemUtils.usesInnerUpdateModel(device)){
                            device.setInnerVersion( version.getVersion());
                        }else {
                            device.setInnerVersion( version.getVersion());
                        }
                    }
					
                    DalterexSDK.getModule(CameraService.class).devDao.save(device);
                } else {
                    // The help link shows only when the FAQ URL string is not blank. Codes 4 and 5
                    // replace the progress area with a failure result. Any other code keeps that
                    // area, hides the bar and shows the failure text in red with a failure hint.
                    installFailHelpText
                            .setVisibility(TextCheckUtils.isBlank(getContext().getString(R.string.update_faq_url)) ? View.GONE : View.VISIBLE);
                    if (errcode==4){
                        installProgressLayout.setVisibility(View.GONE);
                        upgradeResultLayout.setVisibility(View.VISIBLE);
                        upgradeResultIcon.setImageDrawable(getResources().getDrawable(R.drawable.update_ic_failure));
                        upgradeResultText.setText(getString(R.string.update_dev_send_failed));
                    }else if(errcode==5){
                        installProgressLayout.setVisibility(View.GONE);
                        upgradeResultLayout.setVisibility(View.VISIBLE);
                        upgradeResultIcon.setImageDrawable(getResources().getDrawable(R.drawable.update_ic_failure));
                        upgradeResultText.setText(getString(R.string.comm_lable_sdcard_error));
                    }else{
                        progressBar.setVisibility(View.GONE);
                        downProgressText.setVisibility(View.GONE);
                        sendResultText.setText(getString(R.string.update_dev_send_failed));
                        sendResultText.setTextColor(getResources().getColor(R.color.red_e81a1d));

                        hitText.setText(getString(R.string.update_dev_title_warn_failed));
                    }
                }
            }
        }, delayTime);
    }

    @Override
    public void onClick(View view) {
        // Done closes the dialog and then passes the device, with any version saved above, to
        // installListener. The help link opens WebActivity on the FAQ URL, titled with the help
        // label.
        switch (view.getId()) {
            case R.id.dev_install_done_btn:
                dismiss();
                installListener.convert(device);
                break;
            case R.id.intall_fail_help_tv: {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(R.string.lable_me_help));
				intent.putExtra("web_url", getContext().getString(R.string.update_faq_url));
                startActivity(intent);

            }
            break;
            default:
                break;

        }
    }
}
