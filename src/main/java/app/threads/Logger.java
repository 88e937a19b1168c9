package app.threads;

import android.util.Log;

/**
 * Static log front end. Every call goes to android.util.Log when its priority is at or above
 * the level set with setLevel (Android Log priorities: 2 verbose ... 6 error).
 */
public class Logger {
    /**
     * Folder for log files; set by setLogPath, read by the crash handler's logcat dump.
     */
    public static String FolderPath;

    private static int level = Log.VERBOSE;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void setLogPath(String path) {
        FolderPath = path;
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        if (priority < level) {
            return;
        }
        if (tr != null) {
            msg = msg == null ? Log.getStackTraceString(tr) : msg + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, msg == null ? "null" : msg);
    }

    // verbose
    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    // debug
    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void print(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    // info
    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void logInfo(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void logMessage(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void notice(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    // warn
    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void logWarn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void alert(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    // error
    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Throwable tr) {
        log(Log.ERROR, tag, null, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        log(Log.ERROR, tag, null, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, Throwable tr) {
        log(Log.ERROR, tag, null, tr);
    }

    public static void severe(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void logErrorWithCause(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void errorWithMessage(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void logException(String tag, Throwable tr) {
        log(Log.ERROR, tag, null, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void exception(String tag, Throwable tr) {
        log(Log.ERROR, tag, null, tr);
    }

    public static void printException(String tag, Throwable tr) {
        log(Log.ERROR, tag, null, tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        log(Log.ERROR, tag, null, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }
}
