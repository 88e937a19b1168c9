/*
 * Writes debug log lines tagged with the caller's file and line number, and only when enabled is
 * true.
 */
package app.settings;

import android.util.Log;

import androidx.annotation.Nullable;

public class DebugLog{

    /**
     * The value is copied once when the class loads. Later changes to the device flag are not seen
     * unless this field is reassigned.
     */
    public static boolean enabled = app.device.DebugLog.enabled;

    public static void debug(String TAG, @Nullable Object... args){

        if( enabled){

            StackTraceElement[] stacks;
            stacks = Thread.currentThread().getStackTrace();

            String method;
            boolean lambda = false;
            for(StackTraceElement frame: stacks){

                // Any lambda frame anywhere on the current stack counts, not only the caller's own
                // frame.
                if(frame.getMethodName().startsWith("lambda")){
                    lambda = true;
                }
            }

            // index 3 is the caller of this method; inside a lambda the enclosing method sits deeper
            method = lambda? stacks[5].getMethodName(): stacks[3].getMethodName();

            // The line number always comes from frame 3, even when the method name was taken from
            // frame 5.
            String stack = "(" + TAG + ".java:" + stacks[3].getLineNumber() + ")";

            StringBuilder buffer = new StringBuilder();
            // Each argument gets a leading space and a trailing comma, and the last comma is
            // removed below. For example, ("a", 5) becomes " a, 5", logged as "name()[ a, 5]".
            for(Object arg : args){
                buffer.append(" ").append(arg).append(",");
            }

            if(args.length != 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }

            Log.d(stack, method + "()" + "[" + buffer + "]" );

        }
    }
}
