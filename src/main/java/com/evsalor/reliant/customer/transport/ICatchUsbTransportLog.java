/*
 * Shared object that forwards logging switches and the log file path to static methods of
 * JUsbTransportLogger. getInstance returns the instance created when the class loads. The object
 * holds no state itself; each setter just passes its argument on.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.core.jni.JUsbTransportLogger;

public class ICatchUsbTransportLog {
    public static ICatchUsbTransportLog instance = new ICatchUsbTransportLog();

    public static synchronized ICatchUsbTransportLog getInstance() {
        return instance;
    }

    public void setDebugMode(boolean enable){
        JUsbTransportLogger.setDebugMode(enable);
    }

    public void setFileLogOutput(boolean enable){
        JUsbTransportLogger.setFileLogOutput(enable);
    }

    public void setFileLogPath(String filePath){
        JUsbTransportLogger.setFileLogPath(filePath);
    }

    public void setSystemLogOutput(boolean enable){
        JUsbTransportLogger.setSystemLogOutput(enable);
    }
}
