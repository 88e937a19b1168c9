/*
 * Shows a QR-code screen and lets the user save it. onActionSaveQrocode captures the
 * ll_qrcode_layout view as a bitmap and writes it as a JPEG named after the app under
 * /DCIM/Acmecam/ in the storage root.
 */
package com.dalterex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;

import app.util.ImageUtils;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.StringUtils;

import java.io.File;

public class WechatPublicActivity extends AbsActionbarActivity {

    public void onActionSaveQrocode(View _view) {
        try {
            Bitmap bp = ImageUtils.captureView(findViewById(R.id.ll_qrcode_layout));
            StringBuffer path = new StringBuffer()
                    .append("/DCIM/Acmecam/")
                    .append(getString(R.string.app_name))
                    .append("_微信公众号" + ".jpg");
            File fh = new File(DalterexSDK.baseStorage.getRootPath() + path.toString());
            // The parent folders are created and any earlier file with the same name is deleted
            // first, so each save replaces the previous image.
            FileUtils.makeDirs(fh.getParent());
            FileUtils.deleteFile(fh.getAbsolutePath());
            ImageUtils.saveBitmap(bp, fh.getAbsolutePath());
            this.showToastResId(R.string.comm_msg_save_success);
        } catch (Exception e) {
            // A failure in capture, folder creation or writing shows the failure toast, and the
            // exception itself is not passed to the log.
            this.showToastResId(R.string.comm_msg_save_failed);
            Logger.error(logTag, "onActionSaveQrocode failed.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wechat_public);
        this.applyStatusBar(0, !StringUtils.isBlank(this.getString(R.string.status_bar_black)));
    }
}
