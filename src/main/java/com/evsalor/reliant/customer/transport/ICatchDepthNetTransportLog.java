/*
 * Shared object that forwards logging switches and the log file path to static methods of
 * JDepthNetTransportLogger. getInstance returns the instance created when the class loads. The
 * object keeps no state of its own, so each setter only passes its argument through.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.core.jni.JDepthNetTransportLogger;

public class ICatchDepthNetTransportLog {
    public static ICatchDepthNetTransportLog instance = new ICatchDepthNetTransportLog();

    public static synchronized ICatchDepthNetTransportLog getInstance() {
        return instance;
    }

    public void setDebugMode(boolean enable){
        JDepthNetTransportLogger.setDebugMode(enable);
    }

    public void setFileLogOutput(boolean enable){
        JDepthNetTransportLogger.setFileLogOutput(enable);
    }

    public void setFileLogPath(String filePath){
        JDepthNetTransportLogger.setFileLogPath(filePath);
    }

    public void setSystemLogOutput(boolean enable){
        JDepthNetTransportLogger.setSystemLogOutput(enable);
    }
}
