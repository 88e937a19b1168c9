/*
 * Shows a contact screen with two tappable entries. The email entry opens a mail composer
 * addressed to the app_email string, and the other entry opens a configured link in a browser.
 * onCreate must inflate the layout before calling setClickListeners, because findViewById only
 * finds the two views once setContentView has run.
 */
package com.dalterex.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;

import app.util.TextCheckUtils;

public class VipServiceActivity extends AbsActionbarActivity implements View.OnClickListener {
    public static final String TAG = VipServiceActivity.class.getSimpleName();

    public final void copyToClipboard(String val) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("text", val));
        this.showToast(getString(R.string.comm_msg_copy_success));
    }

    public final void setClickListeners() {
        this.findViewById(R.id.vip_email).setOnClickListener(this);
        this.findViewById(R.id.vip_line).setOnClickListener(this);
    }

    public final void openUrl(String url) {
        String goUrl = url;
        if (!url.startsWith("http") && !url.startsWith("tmall")) {
            goUrl = "http://" + url;
        }
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(goUrl));
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_email:
                try {
                    Uri uri = Uri.parse("mailto:" + getString(R.string.app_email));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    copyToClipboard(getString(R.string.app_email));
                }
                break;
            case R.id.vip_line:
                openUrl(getString(R.string.app_link_url_0));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_app_vip_service);
        this.applyStatusBar(0, !TextCheckUtils.isBlank(this.getString(R.string.status_bar_black)));
        this.setClickListeners();
    }
}
