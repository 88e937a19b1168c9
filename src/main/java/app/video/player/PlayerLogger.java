/*
 * Player-side copy of the same logging: gated by enabled, copied from DebugLog.enabled at class
 * load, it logs at debug level under a (Name.java:line) tag.
 */
package app.video.player;

import android.util.Log;

import androidx.annotation.Nullable;

import app.device.DebugLog;

public class PlayerLogger {

    public static boolean enabled = DebugLog.enabled;

    public static void log(String location, @Nullable Object... params) {
        if (!enabled) return;
        StackTraceElement[] s = Thread.currentThread().getStackTrace();
        boolean isLambdaScope = false;
        for (StackTraceElement ee : s) {
            if (ee.getMethodName().startsWith("lambda")) {
                isLambdaScope = true;
            }
        }
        // When any frame on the stack is a lambda method, the reported name is read two frames
        // further out.
        String realScope = s[!isLambdaScope ? 3 : 5].getMethodName();
        location = "(" + location + ".java:" + s[3].getLineNumber() + ")";
        StringBuilder stringBuilder = new StringBuilder();
        for (Object param : params) {
            stringBuilder.append(" ").append(param).append(",");
        }
        // Removes the final comma, so log("Foo", 1, "a") logs "method()[ 1, a]" and a call with no
        // parameters logs "method()[]".
        if (params.length != 0) stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        Log.d(location, realScope + "()[" + stringBuilder + "]");
    }
}
