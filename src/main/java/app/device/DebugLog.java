package app.device;

import android.util.Log;

/**
 * Debug trace switch for the device, player and settings code. Several classes copy enabled at
 * class load, so set it before they are used.
 */
public class DebugLog {

    public static boolean enabled = false;

    /**
     * Logs tag and the arguments, comma separated, at debug level when enabled.
     */
    public static void log(String tag, Object... args) {
        if (!enabled) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        for (Object arg : args) {
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            buffer.append(arg);
        }
        Log.d(tag, buffer.toString());
    }
}
