/*
 * Keeps a static reference to the running application and, when onCreate runs on the main looper,
 * sets up shared preferences, a main-thread Handler and an activity tracker registered for
 * lifecycle callbacks. exitApp relies on that setup. It finishes every tracked activity, then
 * waits on a background thread for the tracker to empty, destroys AppManager and posts System.exit
 * back to the main thread.
 */
package com.dalterex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDexApplication;

import com.dalterex.app.core.modules.base.DalterexSDK;

import app.main.AppManager;
import app.data.store.AppPrefs;
import app.util.TimeUtils;
import app.activity.stack.ActivityListManager;
import app.threads.Logger;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate before the main-looper check, so getInstance and getAppContext return this
     * object even when the rest of setup is skipped; both return null before onCreate runs.
     */
    public static MyApplication instance;
    public Handler mainHandler = null;
    public ActivityListManager activityTracker;
    public Activity currentActivity;
    public boolean isExiting = false;

    public static ActivityListManager getActivityTracker(MyApplication app) {
        return app.activityTracker;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public void exitApp() {
        activityTracker.finishAll();
        new Thread() {
            public void run() {
                // The wait budget is 2000 ms polled in 100 ms steps, so at most 20 polls run
                // before shutdown goes ahead even if activities remain.
                int millis = 2000;
                while (!getActivityTracker(MyApplication.this).isEmpty() && millis > 0) {
                    TimeUtils.sleepQuietly(100L);
                    millis -= 100;
                    Logger.w("MyApplication", "activity is not empty ,wait 10ms.");
                }
                try {
                    AppManager.getInstance().destroy();
                } catch (Exception e) {
                    Logger.printException("MyApplication", e);
                }
                isExiting = false;
                // The exit is posted to the Handler built in onCreate, so it runs on the main
                // thread after destroy has returned on this thread.
                mainHandler.post(() -> System.exit(0));
            }
        }.start();
    }

    public static boolean isInitStrictModeCheck = false;

    public MyApplication() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is only pushed to the config manager once AppManager reports it is
        // initialized.
        if (AppManager.getInstance().isInitialized()) {
            DalterexSDK.configMgr.updateAppLocale();
        }
    }

    @Override
    public void onCreate() {
        long stmp = System.currentTimeMillis();
        super.onCreate();
        instance = this;
        // Off the main looper, prefs, mainHandler and activityTracker stay null, and exitApp and
        // getActivityTracker depend on them.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        AppPrefs.init(MyApplication.this, getPackageName() + "_dalterex_params");
        mainHandler = new Handler();
        activityTracker = new ActivityListManager();
        registerActivityLifecycleCallbacks(activityTracker);
        Logger.w("MyApplication", "APP start cost--- onCreate：" + (System.currentTimeMillis() - stmp));
    }

}
