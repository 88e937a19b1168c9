package app.kit.client.core.util;

import android.util.Log;

import java.util.Map;

/**
 * Diagnostics of the camera connection: the running threads when a connect starts, and a line
 * when it fails.
 */
public class ThreadLog {
    public static final String TAG = "ThreadLog";

    public static void logThreads() {
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        StringBuilder sb = new StringBuilder("threads: ").append(all.size());
        for (Thread t : all.keySet()) {
            sb.append("\n  ").append(t.getName()).append(" [").append(t.getState()).append(']');
        }
        Log.d(TAG, sb.toString());
    }

    public static void logConnectFailure() {
        Log.w(TAG, "camera connect failed");
    }
}
