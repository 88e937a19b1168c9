/*
 * Writes an Android debug log entry that names the calling method and lists its arguments, tagged
 * with a class label and a line number. It does nothing unless the device-level flag is on.
 */
package app.download;

import android.util.Log;

import androidx.annotation.Nullable;

public class DebugLog {

    /**
     * Copied once when the class is initialized, so later changes to the device flag are not seen
     * here.
     */
    public static boolean enabled = app.device.DebugLog.enabled;

    public static void logDebug(String debugInfo, @Nullable Object... parameters) {
        if (!enabled) {
            return;
        }
        boolean bIsLambdaExpressionWithinStackTrace = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            if (stackTraceElement.getMethodName().startsWith("lambda")) {
                bIsLambdaExpressionWithinStackTrace = true;
            }
        }
        // a lambda on the stack puts extra frames between this method and its caller
        int methodIndex = bIsLambdaExpressionWithinStackTrace ? 5 : 3;
        String methodName = stackTraceElements[methodIndex].getMethodName();
        debugInfo = "(" + debugInfo + ".java:" + stackTraceElements[3].getLineNumber() + ")";

        // For the arguments ("a", 1) the loop builds " a, 1,", and the step below trims the
        // trailing comma to give " a, 1".
        StringBuilder strParam = new StringBuilder("");
        for (Object parameter : parameters) {
            strParam.append(" ").append(parameter).append(",");
        }

        if (parameters.length != 0) {
            strParam.deleteCharAt(strParam.length() - 1);
        }
        Log.d(debugInfo, methodName + "()" + "[" + strParam + "]");
    }
}
