/*
 * Empty activity with an action bar; its click handler does nothing.
 */
package com.dalterex.app.ui.activity;

import android.view.View;

import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;

public class VideoSumaryActivity extends AbsActionbarActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }
}
