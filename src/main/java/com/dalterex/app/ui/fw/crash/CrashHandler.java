package com.dalterex.app.ui.fw.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

/**
 * Uncaught exception handler: reports a crash description through the callback, then lets the
 * callback end the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface CrashCallback {
        /**
         * Receives the crash description: app and device details and the stack trace.
         */
        void onLog(String info);

        /**
         * Called last; expected to end the process.
         */
        void onCrash();
    }

    public Context context;
    public CrashCallback callback;

    public CrashHandler(Context context, CrashCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public static Thread.UncaughtExceptionHandler create(Context context, CrashCallback callback) {
        return new CrashHandler(context, callback);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            callback.onLog(buildInfo(thread, ex));
        } catch (Throwable e) {
            // the crash report must not stop the exit below
        }
        callback.onCrash();
    }

    private String buildInfo(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder("crash in thread ").append(thread.getName()).append('\n');
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("app: ").append(pi.packageName).append(' ').append(pi.versionName).append('\n');
        } catch (Exception e) {
            sb.append("app: ").append(context.getPackageName()).append('\n');
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append(Log.getStackTraceString(ex));
        return sb.toString();
    }
}
