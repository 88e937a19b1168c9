/*
 * Bottom sheet that shows a caller-built view unchanged, optionally full screen. Its initView and
 * updateViews do nothing, so all setup is left to the caller.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.view.View;

import com.dalterex.app.ui.activity.abs.BaseActivity;

public class BottomShareDialog extends BottomFragmentDialog{


    public BottomShareDialog() {
    }

    public BottomShareDialog(BaseActivity activity, View view,boolean fullScreen) {
        super(activity,view, fullScreen);

    }

    @Override
    public void updateViews() {

    }

    @Override
    public void initView() {

    }
}
