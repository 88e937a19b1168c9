package app.device;

import android.util.Log;

/**
 * Debug log of the W18 controller: the first argument is the tag, the rest form the message.
 */
public final class LogUtil {

    public static void log(String... parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            sb.append(parts[i]);
        }
        Log.d(parts[0], sb.toString());
    }
}
