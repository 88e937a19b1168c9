package com.evsalor.control.core;

import android.util.Log;

/**
 * Log output of the control library.
 */
public class CoreLogger {
    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
