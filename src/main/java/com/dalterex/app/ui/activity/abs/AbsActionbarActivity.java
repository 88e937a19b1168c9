/*
 * Base for the app's action-bar screens. onCreate runs checkAppBoot before the superclass setup,
 * so a subclass is only created when the application's isExiting flag is set and AppManager
 * reports it is initialized. Otherwise an ApplicationBootException carrying the isExiting value is
 * thrown.
 */
package com.dalterex.app.ui.activity.abs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.fw.crash.ApplicationBootException;

import app.main.AppManager;

import java.util.LinkedList;
import java.util.List;

public abstract class AbsActionbarActivity extends BaseActivity  {
    public final static List<AppCompatActivity> mActivities = new LinkedList<AppCompatActivity>();


    public final void checkAppBoot() {
        if (!MyApplication.getInstance().isExiting || !AppManager.getInstance().isInitialized()) {
            throw new ApplicationBootException("******** VApplication reinit out of SplashActivity. ******** " + MyApplication.getInstance().isExiting);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.checkAppBoot();
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
