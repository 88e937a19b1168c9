/*
 * Sleeps the given milliseconds, ignoring non-positive values and interruption.
 */
package app.threads;

public class ThreadUtils {
    public static void sleep(long millis) {
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
            }
        }
    }
}
