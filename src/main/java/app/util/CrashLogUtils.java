/*
 * Dumps the current logcat buffer into a crash log file, named with a timestamp to the second,
 * under the given directory by running the logcat command and waiting for it to exit.
 */
package app.util;

import java.io.File;
import java.text.SimpleDateFormat;

public class CrashLogUtils {

    public static final String LINE_SPLIT = System.getProperty("line.seperator", "\n");

    public static void dumpLogcat(String logPath) {
        String logFile = logPath + "/crash_"
                + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())
                + ".log";
        File file = new File(logFile);
        if (file.exists()) {
            file.delete();
        }
        Process process = null;
        try {
            // With -d, logcat dumps the buffer and then exits, so waitFor returns; any failure is
            // only printed.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", logFile});
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
