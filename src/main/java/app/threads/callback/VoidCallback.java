/*
 * Callback with no argument or result, used by AsyncRunner for both phases.
 */
package app.threads.callback;

public interface VoidCallback {
    void invoke();
}
