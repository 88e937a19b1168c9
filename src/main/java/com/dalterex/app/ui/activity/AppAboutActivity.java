/*
 * Builds the about screen: it shows the app version, hides each contact, info and link row whose
 * string resource is blank, and sends every row tap through one onClick switch. onCreate looks up
 * the optional rows before setupViews runs, because setupViews attaches listeners to those fields.
 * A tap can copy a value to the clipboard, open a URL or mail, start another screen, or run an
 * update check whose path depends on whether a camera is reachable over the current Wi-Fi. The
 * share row sends a QR image, which is first copied out of the assets when it is not yet on
 * storage.
 */
package com.dalterex.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.widget.config.ConfigTableView;

import app.util.TextCheckUtils;
import app.ui.update.UpdateHandler;
import app.lib.main.ui.helper.MailUtils;
import app.ui.dialog.ShareUtils;
import app.toast.ToastCompat;
import app.threads.Logger;
import app.threads.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AppAboutActivity extends AbsActionbarActivity implements View.OnClickListener {

    public static final String TAG = AppAboutActivity.class.getSimpleName();

    private TextView versionText;
    private UpdateHandler updateHelper;

    private ConfigTableView feedbackRow;

    private ConfigTableView extendInfo0Row;
    private ConfigTableView extendInfo1Row;
    private ConfigTableView extendLink0Row;
    private ConfigTableView extendLink1Row;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);

        // The resource string works as a flag: any non-blank value of status_bar_black passes
        // true, and a blank one passes false.
        applyStatusBar(0,
            !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));

        feedbackRow = findViewById(R.id.app_about_feedback);

        extendInfo0Row = findViewById(R.id.app_about_extend_info_0);
        // Each extend row is shown only when its value string is non-blank per
        // TextCheckUtils.isBlank, so an empty resource removes the row from the layout entirely.
        extendInfo0Row.setVisibility(
            TextCheckUtils.isBlank(getString(R.string.app_info_value_0))
                ? View.GONE : View.VISIBLE);

        extendInfo1Row = findViewById(R.id.app_about_extend_info_1);
        extendInfo1Row.setVisibility(
            TextCheckUtils.isBlank(getString(R.string.app_info_value_1))
                ? View.GONE : View.VISIBLE);

        extendLink0Row = findViewById(R.id.app_about_extend_link_0);
        // Link rows are shown based on the app_link_value strings, but onClick opens the separate
        // app_link_url strings, so both resources must be filled for a link row to be useful.
        extendLink0Row.setVisibility(
            TextCheckUtils.isBlank(getString(R.string.app_link_value_0))
                ? View.GONE : View.VISIBLE);

        extendLink1Row = findViewById(R.id.app_about_extend_link_1);
        extendLink1Row.setVisibility(
            TextCheckUtils.isBlank(getString(R.string.app_link_value_1))
                ? View.GONE : View.VISIBLE);

        versionText = findViewById(R.id.app_version_text);

        // One UpdateHandler is created per activity instance and reused by every tap on the update
        // row.
        updateHelper = new UpdateHandler(this);

        setupViews();
    }

    /**
     * Replaces the system clipboard's primary clip with msg as plain text labelled "text", then
     * confirms with a toast; the weibo row and both info rows use it.
     */
    private void copyToClipboard(String msg) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(
            Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", msg));

        showToast(getString(R.string.comm_msg_copy_success));
    }

    private void setupViews() {
        versionText.setText(ConfigMgr.appInfo.appVersion);

        // The grade row is hidden in every mode, before any resource check.
        findViewById(R.id.app_about_grade).setVisibility(View.GONE);

        if (TextCheckUtils.isBlank(getString(R.string.app_website))) {
            findViewById(R.id.app_about_website).setVisibility(View.GONE);
        }
        if (TextCheckUtils.isBlank(getString(R.string.app_email))) {
            findViewById(R.id.app_about_email).setVisibility(View.GONE);
        }
        if (TextCheckUtils.isBlank(getString(R.string.app_weibo))) {
            findViewById(R.id.app_about_weibo).setVisibility(View.GONE);
        }
        if (TextCheckUtils.isBlank(getString(R.string.app_wechat))) {
            findViewById(R.id.app_about_wechat).setVisibility(View.GONE);
        }
        // The share row survives only in Viidure mode; every other AppMode hides it.
        if (DalterexSDK.appMode != AppMode.Viidure) {
            findViewById(R.id.app_about_share).setVisibility(View.GONE);
        }

        UpdateService updateService =
            DalterexSDK.getModule(UpdateService.class);
        // A non-null pending app version from UpdateService marks the update row with the
        // new-version icon; otherwise the row keeps its default look.
        if (updateService.getNewAppVersion() != null) {
            ConfigTableView updateVersion = findViewById(R.id.app_about_update);
            updateVersion.setFlagIcon(getDrawable(R.drawable.more_icon_version_new));
        }

        // Compares the locale's string form by prefix, so "zh_CN" and longer forms such as
        // "zh_CN_#Hans" keep both texts, while "zh_TW" or "en_US" hide them.
        if (!ConfigMgr.appInfo.curLocale.toString().startsWith("zh_CN")) {
            findViewById(R.id.app_and_text).setVisibility(View.GONE);
            findViewById(R.id.app_service_text).setVisibility(View.GONE);
        }

        // Listeners go on every row, including the ones hidden above; a GONE view takes no
        // touches, so only visible rows reach onClick.
        findViewById(R.id.app_about_grade).setOnClickListener(this);
        findViewById(R.id.app_about_website).setOnClickListener(this);
        findViewById(R.id.app_about_email).setOnClickListener(this);
        findViewById(R.id.app_about_weibo).setOnClickListener(this);
        findViewById(R.id.app_about_wechat).setOnClickListener(this);
        findViewById(R.id.app_about_update).setOnClickListener(this);
        findViewById(R.id.app_about_share).setOnClickListener(this);

        extendInfo0Row.setOnClickListener(this);
        extendInfo1Row.setOnClickListener(this);
        extendLink0Row.setOnClickListener(this);
        extendLink1Row.setOnClickListener(this);

        findViewById(R.id.app_treaty_text).setOnClickListener(this);
        findViewById(R.id.app_service_text).setOnClickListener(this);

        feedbackRow.setOnClickListener(this);
    }

    private void openUrl(String url) {
        if (!(url.startsWith("http") || url.startsWith("tmall"))) {
            url = "http://" + url;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; any id without a case, such as the grade row, falls
        // through to the empty default.
        switch (view.getId()) {
            case R.id.app_about_website: {
                openUrl(getString(R.string.app_website));
                break;
            }
            case R.id.app_about_email:
                MailUtils.sendEmail(this, getString(R.string.app_email));
                break;
            case R.id.app_about_weibo:
                copyToClipboard(getString(R.string.app_weibo));
                break;
            case R.id.app_about_wechat:
                startActivity(new Intent(this, WechatPublicActivity.class));
                break;
            case R.id.app_about_update: {
                // With a camera on the current Wi-Fi, the check runs with false only if the
                // handler reports a device update; otherwise a toast asks for a network connection
                // first. With no such camera, the check runs with true.
                Device device = DalterexSDK.getModule(CameraService.class).getDeviceOfCurWiFi();
                if (device != null) {
                    if (updateHelper.hasDeviceUpdate(device)) {
                        updateHelper.checkUpdate(false);
                    } else {
                        ToastCompat.showShort(R.string.network_conn_first);
                    }
                } else {
                    updateHelper.checkUpdate(true);
                }
                break;
            }
            case R.id.app_about_share: {
                Logger.w(TAG, "share path:" + StorageMgr.APP_SHARE_PATH);
                // The QR image path is APP_SHARE_PATH plus "qr_code.png". The asset is copied
                // there only when the file is missing, so an existing file is reused as it is.
                File file = new File(StorageMgr.APP_SHARE_PATH + "qr_code.png");
                if (!file.exists()) {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputStream = getAssets().open("qr_code.png");
                        fileOutputStream = new FileOutputStream(file);
                        // Copies in 1024-byte chunks and writes only len bytes each time, because
                        // a read may fill the buffer partly; read returns -1 at end of stream.
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer,0,len);
                        }
                    } catch (Exception e) {
                        // copy failed; share whatever is at the path
                    } finally {
                        // Both streams are closed in finally so they are released even when the
                        // copy throws; either may still be null if its open failed.
                        IoUtils.close(inputStream);
                        IoUtils.close(fileOutputStream);
                    }
                }
                // Shares the same path as an image through ShareUtils, passing the provider
                // authority string as given.
                ShareUtils.getInstance().share(this, "com.dalterex.kycam2.provider",
                    StorageMgr.APP_SHARE_PATH + "qr_code.png", ShareUtils.SHARE_TYPE_IMG);
                break;
            }
            case R.id.app_treaty_text: {
                Intent intent = new Intent(this, AppPolicyActivity.class);
                // The from_where extra tells the two policy entries apart: 1 for the treaty text
                // and 0 for the service text below.
                intent.putExtra("from_where", 1);
                startActivity(intent);
                break;
            }
            case R.id.app_service_text: {
                Intent intent = new Intent(this, AppPolicyActivity.class);
                intent.putExtra("from_where", 0);
                startActivity(intent);
                break;
            }
            case R.id.app_about_feedback: {
                startActivity(new Intent(this, AppFeedbackOptionActivity.class));
                break;
            }
            case R.id.app_about_extend_info_0: {
                copyToClipboard(getString(R.string.app_info_value_0));
                break;
            }
            case R.id.app_about_extend_info_1: {
                copyToClipboard(getString(R.string.app_info_value_1));
                break;
            }
            case R.id.app_about_extend_link_0: {
                openUrl(getString(R.string.app_link_url_0));
                break;
            }
            case R.id.app_about_extend_link_1: {
                openUrl(getString(R.string.app_link_url_1));
                break;
            }
            default: {
                break;
            }
        }
    }
}
