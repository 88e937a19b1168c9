package app.thumbnail;

import android.util.Log;

import androidx.annotation.Nullable;

import app.device.DebugLog;

public class Logger {
  /**
   * Copied once at class load, so later changes to DebugLog.enabled are not seen here.
   */
  public static boolean enabled = DebugLog.enabled;

  public static void log(String tag, @Nullable Object...args) {
    if(!Logger.enabled) return;

    StackTraceElement[] stack = Thread.currentThread().getStackTrace();

    boolean inLambda = false;
    for (StackTraceElement e: stack) {
      String m = e.getMethodName();
      if (m.startsWith("lambda")) {
        inLambda = true;
      }
    }

    // calls from inside a lambda sit two frames deeper
    String methodName = inLambda ? stack[5].getMethodName() : stack[3].getMethodName();
    // The line number always comes from frame 3, even when the caller is a lambda.
    String fileLocation = "(" + tag + ".java:" + stack[3].getLineNumber() + ")";
    StringBuilder args2 = new StringBuilder();
    if (args == null) args = new Object[0];
    for (Object arg : args) {
      args2.append(" ").append(arg).append(",");
    }

    // Drops the trailing comma; with no arguments the brackets stay empty.
    if (args.length != 0) {
      args2.deleteCharAt(args2.length() - 1);
    }

    Log.d(fileLocation, methodName + "()" + "["+args2+"]");
  }
}
