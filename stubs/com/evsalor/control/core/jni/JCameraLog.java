/*
 * Stand-in for JCameraLog of the camera SDK (native log switches of libcontrol.so, which cannot be had
 * here; the Java class is missing too). It keeps the settings it is given; there is no native log
 * for them to steer.
 */
package com.evsalor.control.core.jni;

public class JCameraLog {
    public static boolean debugMode;
    public static boolean fileLogOutput;
    public static String fileLogPath;
    public static boolean systemLogOutput;
    /** Per log type: whether it is on, and its level. */
    public static final java.util.Map<Integer, Boolean> logs = new java.util.HashMap<>();
    public static final java.util.Map<Integer, Integer> logLevels = new java.util.HashMap<>();

    public static void setLog(int type, boolean enable) {
        logs.put(type, enable);
    }

    public static void setLogLevel(int type, int level) {
        logLevels.put(type, level);
    }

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
