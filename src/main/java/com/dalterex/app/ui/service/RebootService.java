/*
 * Service that restarts the app: shortly after creation it starts a splash activity and stops
 * itself, and when destroyed it ends the process a second later. launchSplashActivity chooses the
 * splash component, checking whether each choice resolves and falling back in a fixed order. If
 * nothing resolves, it turns the intent into a home-screen intent. It then copies any config
 * params into the intent as typed extras before starting it.
 */
package com.dalterex.app.ui.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;

import app.threads.Logger;

import java.io.Serializable;
import java.util.Map;

/**
 * des：重启应用
 */
public class RebootService extends Service {

    /**
     * Created in onCreate and reused by onDestroy, so onDestroy depends on onCreate having run
     * first.
     */
    public Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * resolveActivity returns null when no activity matches the intent, so false means the intent
     * has no target to start.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static void launchSplashActivity(Context context, Map<String, Object> configParams) {
        // NEW_TASK is needed because the context here can be a Service rather than an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String packageName = context.getPackageName();
        ComponentName defaultSplash =
                new ComponentName(packageName, "com.dalterex.app.ui.activity.SplashDefaultActivity");
        ComponentName newSplash =
                new ComponentName(packageName, "com.dalterex.app.ui.activity.SplashUpdateIconActivity");

        // Only an explicit ENABLED state counts; the DEFAULT state of a component whose setting
        // was never changed also leads to the update-icon splash.
        if (context.getPackageManager().getComponentEnabledSetting(defaultSplash) ==
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            intent.setComponent(defaultSplash);
        } else {
            intent.setComponent(newSplash);
        }

        // try defaultSplash or newSplash, both failed if return false
        if (!canResolveIntent(context, intent)) {
            Logger.warn("RebootService", "componentName = " + intent.getComponent().getClassName() + " not found");

            ComponentName oldSplash =
                    new ComponentName(packageName, "com.dalterex.app.ui.activity.SplashActivity");
            // If the update-icon splash was chosen first, the default splash and then the old
            // splash are tried. If the default splash was chosen first, only the old splash is
            // tried.
            if (intent.getComponent().getClassName().equals("com.dalterex.app.ui.activity.SplashUpdateIconActivity")) {
                intent.setComponent(defaultSplash);
                if (!canResolveIntent(context, intent)) {
                    Logger.warn("RebootService", "componentName = " + intent.getComponent().getClassName() + " not found");
                    intent.setComponent(oldSplash);
                    if (!canResolveIntent(context, intent)) {
                        Logger.warn("RebootService", "componentName = " + intent.getComponent().getClassName()
                                + "not found, exit app");
                        // Last resort: the intent becomes a main home intent. setFlags replaces
                        // all earlier flags, leaving only CLEAR_TOP.
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_HOME);
                    }
                }
            } else {
                intent.setComponent(oldSplash);
                if (!canResolveIntent(context, intent)) {
                    Logger.warn("RebootService", "componentName = " + intent.getComponent().getClassName() + " not found, " +
                            "exit app");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                }
            }
        }

        // Populate params
        if (configParams != null) {
            // Each value is put under its own typed putExtra overload. Integer, Short, Long, Byte,
            // Boolean and String are checked before Serializable, which they also implement, so
            // they keep their typed overloads. Null values and other types, such as Double, are
            // skipped without notice.
            for (Map.Entry<String, Object> pairs : configParams.entrySet()) {
                Object value = pairs.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(pairs.getKey(), (Integer) value);
                } else if (value instanceof Short) {
                    intent.putExtra(pairs.getKey(), (Short) value);
                } else if (value instanceof Long) {
                    intent.putExtra(pairs.getKey(), (Long) value);
                } else if (value instanceof Byte) {
                    intent.putExtra(pairs.getKey(), (Byte) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(pairs.getKey(), (Boolean) value);
                } else if (value instanceof String) {
                    intent.putExtra(pairs.getKey(), (String) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(pairs.getKey(), (Parcelable) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(pairs.getKey(), (Parcelable) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(pairs.getKey(), (Serializable) value);
                }
            }
        }

        // The activity is started once, after the component choice and all extras are applied.
        context.startActivity(intent);
    }

    /**
     * Relaunches with no extras, then stops the service, which leads to onDestroy and its delayed
     * exit.
     */
    public final void relaunchApp() {
        launchSplashActivity(this, null);
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动自己
        handler = new Handler();
        // The relaunch runs on this handler's looper 100 ms later, after onCreate has returned.
        handler.postDelayed(() -> {
            relaunchApp();
        }, 100);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit runs one second after destruction, so the process ends after the splash start
        // that relaunchApp already requested.
        handler.postDelayed(() -> {
            System.exit(0);
        }, 1000);
    }
}
