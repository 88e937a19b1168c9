/*
 * Singleton facade over JCameraLog's static logging switches: each setter forwards its arguments
 * unchanged, while logI writes through CoreLogger instead. getInstance returns whatever the public
 * static field currently holds, which is created eagerly when the class loads.
 */
package com.evsalor.control.customer;

import com.evsalor.control.core.CoreLogger;
import com.evsalor.control.core.jni.JCameraLog;

public class ICatchCameraLog {
    public static ICatchCameraLog instance = new ICatchCameraLog();
    public static synchronized ICatchCameraLog getInstance() {
        return instance;
    }

    public void setLogLevel(int type, int level) {
        JCameraLog.setLogLevel(type, level);
    }

    public void setFileLogOutput(boolean bSave) {
        JCameraLog.setFileLogOutput(bSave);
    }
    public void setLog(int type, boolean enable) {
        JCameraLog.setLog(type, enable);
    }

    public void setSystemLogOutput(boolean on) {
        JCameraLog.setSystemLogOutput(on);
    }

    public void setDebugMode(boolean on) {
        JCameraLog.setDebugMode(on);
    }

    public void logI(String tag, String msg) {
        CoreLogger.logI(tag, msg);
    }
    public void setFileLogPath(String path) {
        JCameraLog.setFileLogPath(path);
    }
}
