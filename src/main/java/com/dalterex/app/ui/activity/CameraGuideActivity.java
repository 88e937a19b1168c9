/*
 * A two-step guide for adding a camera. Step one shows an image and description that depend on the
 * app mode. The add button moves to step two, with Wi-Fi instructions, a password hint in two
 * modes and an optional help link. Back-button visibility marks step two, and both the hardware
 * back key and the add button check it. In step two the add button sets
 * CameraTabFragment.isGotoDiscover, opens the system Wi-Fi settings and finishes with RESULT_OK,
 * while close finishes with RESULT_CANCELED.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;

import app.threads.Logger;
import app.kit.main.ui.utils.WifiSettingsUtils;
import app.util.TextCheckUtils;
import app.kit.main.logic.util.WebViewUtils;

public class CameraGuideActivity extends AbsActionbarActivity {
    public ImageView closeButton;
    public ImageView backButton;
    public ImageView guideImage;
    public TextView titleText;
    public TextView descText;
    public TextView addCameraButton;
    public TextView pwdText;
    public TextView helpButton;

    /**
     * True only when the help link string is non-blank; it gates the help button in step two.
     */
    public boolean hasHelpLink = false;
    /**
     * Only these two app modes show the password hint in step two.
     */
    public boolean isSpecialMode = false;

    /**
     * Step-one image and text are kept so the back button can restore step one.
     */
    public int guideImageRes;
    public int descRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_guide_layout);
        applyStatusBar(Color.TRANSPARENT, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));

        initViews();
        bindClickListeners();
    }

    /**
     * In step two the back key returns to step one through the shared listener instead of leaving
     * the page.
     */
    @Override
    public void onBackPressed() {
        if (backButton.getVisibility() == View.VISIBLE) {
            clickListener.onClick(backButton);
        } else {
            super.onBackPressed();
        }
    }

    public void initViews() {
        closeButton = findViewById(R.id.btn_close_dialog);
        backButton = findViewById(R.id.iv_back);
        guideImage = findViewById(R.id.iv_guide);
        titleText = findViewById(R.id.iv_hint_title);
        descText = findViewById(R.id.iv_hint_desc);
        addCameraButton = findViewById(R.id.btn_add_camera);
        pwdText = findViewById(R.id.iv_hint_pwd);
        helpButton = findViewById(R.id.btn_add_help);
        helpButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpButton.setVisibility(View.GONE);

        hasHelpLink = TextCheckUtils.isNotBlank(getString(R.string.link_help));
        isSpecialMode = DalterexSDK.appMode == AppMode.peztio || DalterexSDK.appMode == AppMode.navycrest;

        // A modeType of 0 picks the default image and description, and any other value picks the
        // action-cam variants.
        guideImageRes = (DalterexSDK.appMode.modeType == 0) ? R.drawable.guide_add_camera_img1
                           : R.drawable.guide_add_camera_img1_actioncam;
        guideImage.setBackgroundResource(guideImageRes);
        descRes = DalterexSDK.appMode.modeType == 0
                ? R.string.dlg_add_camera_desc1
                : R.string.dlg_add_camera_desc1_actioncam;
        descText.setText(descRes);
    }

    public void bindClickListeners() {
        closeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        addCameraButton.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == closeButton.getId()) {
                setResultAndFinish(false);
            } else if (v.getId() == backButton.getId()) {
                backButton.setVisibility(View.GONE);
                guideImage.setBackgroundResource(guideImageRes);
                titleText.setText(R.string.dlg_add_camera_title1);
                descText.setText(descRes);
                pwdText.setVisibility(View.INVISIBLE);
                addCameraButton.setText(R.string.comm_btn_next_step);
                helpButton.setVisibility(View.GONE);
            } else if (v.getId() == addCameraButton.getId()) {
                // A visible back button means step two is showing, so this tap is the final
                // action.
                if (backButton.getVisibility() == View.VISIBLE) {
                    CameraTabFragment.isGotoDiscover = true;
                    WifiSettingsUtils.openWifiSettings(CameraGuideActivity.this);
                    setResultAndFinish(true);
                    Logger.w(logTag, "CameraTabFragment.isGotoDiscover set to true.");
                } else {
                    backButton.setVisibility(View.VISIBLE);
                    guideImage.setBackgroundResource(R.drawable.guide_add_camera_img2);
                    titleText.setText(R.string.dlg_add_camera_title2);
                    descText.setText(R.string.dlg_add_camera_desc2);
                    if (isSpecialMode) {
                        pwdText.setVisibility(View.VISIBLE);
                    }
                    addCameraButton.setText(R.string.comm_btn_goto_wifi);
                    if (hasHelpLink) {
                        helpButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (v.getId() == helpButton.getId()) {
                // Opens the help link in WebActivity, passing title and URL as extras.
                WebViewUtils.prepare();
                Intent intent = new Intent(getBaseContext(), WebActivity.class);
                intent.putExtra("title", getString(R.string.lable_me_help));
                intent.putExtra("web_url", getString(R.string.link_help));
                startActivity(intent);
            }
        }
    };

    /**
     * true gives RESULT_OK and false gives RESULT_CANCELED, each with an empty intent, so the
     * caller can tell completion from dismissal.
     */
    public final void setResultAndFinish(boolean finishAll) {
        int resultCode = finishAll ? RESULT_OK : RESULT_CANCELED;
        setResult(resultCode, new Intent());
        finish();
    }
}
