/*
 * Shows QR codes for one device: a locally stored image loaded with Glide when its file exists,
 * plus IMEI and ICCID codes drawn as bitmaps. setup must run before initData, because initData
 * reads device.params; initView must run before initData, because initData writes into the three
 * image views it finds. When the local file is missing, both the image and its label are hidden,
 * and the two generated codes are still shown.
 */
package com.dalterex.app.ui.activity.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.activity.fragment.abs.AbsFragment;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.ImageUtils;
import app.util.TextCheckUtils;

import java.io.File;

public class QRCodeFragment extends AbsFragment {
    public CameraSettingActivity activity;
    public Device device;

    public ImageView xiaoChengXuImage;
    public ImageView iccidImage;
    public ImageView imeiImage;


    @Override
    public void initView() {
        xiaoChengXuImage = (ImageView) findView(R.id.xiaochengxu_iv);
        iccidImage = (ImageView) findView(R.id.iccid_iv);
        imeiImage = (ImageView) findView(R.id.imei_iv);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.setting_fragment_qrcodel_layout, null);
    }

    @Override
    public void initData() {
        boolean hasXCXCodeFile = false;
        // A blank path or a file that does not exist leaves hasXCXCodeFile false, and the block
        // below then hides the image together with its text label.
        if (!TextCheckUtils.isBlank(device.params.xiaoCHXLocalPath)) {
            File xcxFile = new File(device.params.xiaoCHXLocalPath);
            hasXCXCodeFile = xcxFile.exists();
            if (hasXCXCodeFile) {
                DrawableTypeRequest<String> request = Glide.with(getContext()).load(device.params.xiaoCHXLocalPath);
                // RESULT makes Glide cache only the final decoded and transformed image on disk,
                // not the source file.
                request.diskCacheStrategy(DiskCacheStrategy.RESULT);
                request.into(xiaoChengXuImage);
            }
        }
        if (!hasXCXCodeFile) {
            xiaoChengXuImage.setVisibility(View.GONE);
            findView(R.id.xiaochengxu_tv).setVisibility(View.GONE);
        }
        // Both codes are rebuilt at 500x500, black on white, each time initData runs, on the
        // calling thread.
        imeiImage.setImageBitmap(ImageUtils.createQrCode(device.params.imei, 500, 500, "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
        iccidImage.setImageBitmap(ImageUtils.createQrCode(device.params.iccid, 500, 500, "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
    }

    public QRCodeFragment setup(CameraSettingActivity activity, Device device) {
        super.setHostActivity(activity);
        this.activity = activity;
        this.device = device;

        return this;
    }
}
