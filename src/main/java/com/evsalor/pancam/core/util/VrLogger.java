package com.evsalor.pancam.core.util;

import android.util.Log;

/**
 * Log output of the panorama library.
 */
public class VrLogger {
    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
