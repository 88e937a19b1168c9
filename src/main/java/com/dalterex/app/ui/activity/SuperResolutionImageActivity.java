/*
 * An action-bar screen that registers as a click listener but does nothing on click.
 */
package com.dalterex.app.ui.activity;

import android.view.View;

import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;

public class SuperResolutionImageActivity extends AbsActionbarActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
