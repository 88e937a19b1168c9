package com.dalterex.app.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.threads.Converter;

/**
 * The first step of adding a camera, as a dialog over the camera tab: how to switch the camera's
 * Wi-Fi on. "Next" closes it and hands over to onNext, which continues with joining the
 * camera's network.
 */
public class CameraGuideDialog extends Dialog {

    public final BaseActivity activity;
    public final Converter onNext;

    public CameraGuideDialog(BaseActivity activity, Converter onNext) {
        super(activity, R.style.widget_dialog_style);
        this.activity = activity;
        this.onNext = onNext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_guide_layout);
        ImageView guide = findViewById(R.id.iv_guide);
        guide.setBackgroundResource(R.drawable.guide_add_camera_img1);
        ((TextView) findViewById(R.id.iv_hint_title)).setText(R.string.dlg_add_camera_title1);
        ((TextView) findViewById(R.id.iv_hint_desc)).setText(R.string.dlg_add_camera_desc1);
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        findViewById(R.id.iv_hint_pwd).setVisibility(View.GONE);
        findViewById(R.id.btn_add_help).setVisibility(View.GONE);
        TextView next = findViewById(R.id.btn_add_camera);
        next.setText(R.string.comm_btn_next_step);
        next.setOnClickListener(v -> {
            dismiss();
            if (onNext != null) {
                onNext.convert(null);
            }
        });
        findViewById(R.id.btn_close_dialog).setOnClickListener(v -> dismiss());
    }
}
