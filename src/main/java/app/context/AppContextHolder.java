package app.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalterex.app.ui.MyApplication;

/**
 * Application context and a main-thread handler for code without a context of its own.
 */
public class AppContextHolder {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Context getAppContext() {
        return MyApplication.getAppContext();
    }

    public static Handler mainHandler() {
        return MAIN_HANDLER;
    }
}
