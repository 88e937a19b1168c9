/*
 * Shows a bottom sheet of help choices after a connection problem and reports the choice back as
 * an integer code through the Converter passed in. initView wires every option, including cancel,
 * to one shared click listener. updateViews then shows the "another device" row only when a Device
 * has been assigned. The device field is read only when the views are built, so it must be set
 * before the dialog is shown.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.WebActivity;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.threads.Converter;
import app.util.StringUtils;
import app.util.TextCheckUtils;

public class BottomConnectHelpDialog extends BottomFragmentDialog {

    public Converter listener;
    public static final int GOTO_WIFI_LIST = 0;
    public static final int GOTO_ANOTHER_DEVICE = 1;
    public static final int GOTO_ADD_NEW_DEVICE = 2;
    public TextView anotherDevHint;
    public Device device;

    /**
     * Every tap closes the dialog first. Three options then pass one of the GOTO codes to the
     * listener, and the help option opens WebActivity with a title and a link taken from string
     * resources. Cancel falls through to default with nothing more to do.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            switch (v.getId()) {
                case R.id.tv_another_dev:
                    listener.convert(GOTO_ANOTHER_DEVICE);
                    break;
                case R.id.tv_add_new_dev:
                    listener.convert(GOTO_ADD_NEW_DEVICE);
                    break;
                case R.id.tv_wifi:
                    listener.convert(GOTO_WIFI_LIST);
                    break;
                case R.id.tv_cause:
                    Intent i = new Intent(getActivity(), WebActivity.class);
                    i.putExtra("title", BottomConnectHelpDialog.this.getString(R.string.lable_me_help));
                    i.putExtra("web_url", BottomConnectHelpDialog.this.getString(R.string.link_help));
                    startActivity(i);
                    break;
                default:
                    break;
            }
        }
    };

    public BottomConnectHelpDialog() {
    }

    @Override
    public void updateViews() {
        if (device != null) {
            anotherDevHint.setVisibility(View.VISIBLE);
            findView(R.id.tv_another_dev_line).setVisibility(View.VISIBLE);
            // The device name is shortened by StringUtils.ellipsize with a limit of 22, and the
            // result fills the format placeholder of the resource string.
            anotherDevHint.setText(String.format(getString(R.string.dlg_connect_another_wifi), StringUtils.ellipsize(device.deviceName, 22)));
        } else {
            anotherDevHint.setVisibility(View.GONE);
            findView(R.id.tv_another_dev_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        anotherDevHint = (TextView) findView(R.id.tv_another_dev);
        anotherDevHint.setOnClickListener(clickListener);
        findView(R.id.tv_add_new_dev).setOnClickListener(clickListener);
        findView(R.id.tv_wifi).setOnClickListener(clickListener);
        findView(R.id.tv_cause).setOnClickListener(clickListener);
        findView(R.id.tv_cancel).setOnClickListener(clickListener);
        // Only here is the help entry made visible, and only when the link resource is non-blank;
        // otherwise it keeps whatever visibility the layout gives it.
        if(!TextCheckUtils.isBlank(getString(R.string.link_help))){
            findView(R.id.tv_cause).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parent constructor inflates the layout here, so the content views exist before
     * onCreateView places them in the container.
     */
    public BottomConnectHelpDialog(BaseActivity activity, Converter listener) {
        super(activity, R.layout.dialog_bottom_connect_error_layout);
        this.listener = listener;
    }
}
