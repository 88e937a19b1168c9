/*
 * Stand-in for JUsbTransportLogger of the camera SDK (native log switches of libusb_transport.so, which cannot be had
 * here; the Java class is missing too). It keeps the settings it is given; there is no native log
 * for them to steer.
 */
package com.evsalor.reliant.core.jni;

public class JUsbTransportLogger {
    public static boolean debugMode;
    public static boolean fileLogOutput;
    public static String fileLogPath;
    public static boolean systemLogOutput;

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static void setFileLogOutput(boolean on) {
        fileLogOutput = on;
    }

    public static void setFileLogPath(String path) {
        fileLogPath = path;
    }

    public static void setSystemLogOutput(boolean on) {
        systemLogOutput = on;
    }
}
